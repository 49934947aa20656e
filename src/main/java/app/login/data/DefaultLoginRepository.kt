/*
 * Logs in by sending an encrypted uuid through ApiClient and turns its two callbacks into one
 * suspend call run on the io dispatcher. A successful response is parsed: blocking status codes
 * become TransferredUser, and a user record with a token is stored into UserPreferences.
 * Push-permission analytics are then set, parts of more_settings are written to the API cache, and
 * LoginSuccess is returned with the parsed response time. Failures, whether from the response or
 * from a Volley error, resume the coroutine with a LoginFailException instead of returning
 * LoginFailure.
 */
package app.login.data

import analytics.Analytics
import analytics.ApiCache
import analytics.ChargeAlarmManager
import analytics.UserPreferences
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.JsonConverter
import app.common.utils.PushPermissions
import app.common.utils.TextUtil
import app.common.utils.isNullOrEmptyJson
import network.ApiClient
import com.android.volley.VolleyError
import com.telnelor.fr.data.entities.user.UserLogin
import com.telnelor.fr.login.domain.LoginFailException
import com.telnelor.fr.login.domain.LoginFailException.AbusingUser
import com.telnelor.fr.login.domain.LoginFailException.TransferredUser
import com.telnelor.fr.login.domain.LoginFailException.UnexpectedFailure
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import login.LoginResult
import login.LoginResult.LoginFailure
import login.LoginResult.LoginSuccess
import org.json.JSONObject

class DefaultLoginRepository(
  private val httpRequestManager: ApiClient,
  private val userManager: UserPreferences,
  private val appPushNotificationManager: ChargeAlarmManager,
  private val apiCacheManager: ApiCache,
  private val jsonParser: JsonConverter,
  private val ioDispatcher: CoroutineDispatcher
) : login.LoginRepository {

  /**
   * Suspends until one callback resumes the continuation. A LoginFailure from parsing is thrown as
   * its exception, so a normal return carries the LoginSuccess built by parseLoginResponse.
   */
  override suspend fun loginByEncryptedUuid(encryptedUuid: String): LoginResult = withContext(ioDispatcher) {
    suspendCancellableCoroutine { continuation ->
      httpRequestManager.login(
        // login adds "os" to the map it is given, so the map must be mutable.
        mutableMapOf("uuid" to encryptedUuid),
        { jsonObject ->
          when (val loginResult = parseLoginResponse(jsonObject)) {
            is LoginResult.LoginFailure -> continuation.resumeWithException(loginResult.exception)
            else -> continuation.resume(loginResult)
          }
        },
        { error ->
          continuation.resumeWithException(mapVolleyError(error))
        }
      )
    }
  }

  /**
   * Checks run in order: a blocking HTTP status, then a null or empty message, then the message
   * parsed as JSON. A status equal to EXCEED_LOGIN_ERROR gives AbusingUser, any other or missing
   * status gives an UnexpectedFailure with no message, and an unparsable message gives
   * UnexpectedFailure(message). The error is recorded before any of this.
   */
  private fun mapVolleyError(error: VolleyError): LoginFailException {
    AppLog.recordThrowable(error)
    val networkResponse = error.networkResponse
    if (networkResponse != null && networkResponse.statusCode.isBlockingStatus()) {
      return TransferredUser
    }
    val message = error.message
    if (message == null) {
      return UnexpectedFailure("error message is null")
    } else if (message.isEmpty()) {
      return UnexpectedFailure("error message is empty")
    }
    try {
      val errorJson = JSONObject(message)
      // A missing or null status does nothing here and falls through to the generic failure.
      if (!errorJson.has("status") || errorJson.isNull("status")) {
      } else if (errorJson.optInt("status") == ApiClient.ErrorCode.EXCEED_LOGIN_ERROR.code) {
        return AbusingUser
      }
    } catch (e: Exception) {
      return UnexpectedFailure(message)
    }
    return UnexpectedFailure()
  }

  /**
   * Transferred, maintenance and unregistered codes are all reported to the caller as
   * TransferredUser.
   */
  private fun Int.isBlockingStatus(): Boolean {
    return this == ApiClient.ErrorCode.TRANSFERRED_USER.code ||
        this == ApiClient.ErrorCode.MAINTENANCE.code ||
        this == ApiClient.ErrorCode.UNREGISTERED_USER.code
  }

  private fun parseLoginResponse(responseJson: JSONObject): LoginResult {
    // optInt returns 0 when status is missing or not a number, so such a response goes on to data
    // parsing unless 0 matches a blocking code.
    if (responseJson.optInt("status").isBlockingStatus()) {
      return LoginFailure(TransferredUser)
    }
    val dataJson: JSONObject? = responseJson.optJSONObject("data")
    // Data must be present and non-empty; otherwise the code jumps to the analytics event and
    // failure at the end.
    if (dataJson != null && !dataJson.isNullOrEmptyJson()) {
      // ----- loginInfo parsing start
      val userLogin = jsonParser.fromJson(dataJson.toString(), UserLogin::class)
      // Both checks come before any preference is written, so a bad record leaves the stored
      // session untouched.
      if (userLogin == null) {
        return LoginFailure(UnexpectedFailure("userLogin parsing fail"))
      } else if (TextUtil.isBlankOrNullString(userLogin.stoken)) {
        return LoginFailure(UnexpectedFailure("stoken is empty"))
      }
      // 1) session_id
      userManager.setUserSessionId(userLogin.stoken)
      // 2) 유저 시리얼 저장
      userManager.setUserSerialCodeAndId(userLogin.userSerial)
      // 3) 푸시알림 수신여부 업데이트
      userManager.setPushReceiveEnabled(userLogin.isPushActivated())
      // 4) 로그인한 날자 업데이트
      userManager.setUserLastLoginDate(System.currentTimeMillis())

      // 현재 시점에서의 푸시 수신여부
      val isPushReceiveEnabled = userManager.isPushReceiveEnabled() && appPushNotificationManager.isDefaultChannelEnabled
      // Each flag combines the stored user preference with whether the matching notification
      // channel is enabled, and both go into one PUSH_PERMISSIONS property.
      val isWaitFreeChargePushEnabled =
        userManager.isPushReceiveForWaitFreeChargeEnabled() && appPushNotificationManager.isWaitFreeChannelEnabled
      Analytics.setUserProperty(
        Analytics.UserProperty.PUSH_PERMISSIONS,
        PushPermissions.create(isPushReceiveEnabled, isWaitFreeChargePushEnabled)
      )

      Analytics.logRankingCategory()

      // ----- loginInfo parsing end
      // more_settings로 api cache 업데이트
      val moreSettings = dataJson.optJSONObject("more_settings")
      // Each more_settings key is paired with its cache key, and cacheJsonArray gets the whole
      // moreSettings object plus that key.
      val cacheMap = mapOf<String, ApiCache.ApiCacheKey>(
        "main_genre_list" to ApiCache.ApiCacheKey.getMainGenreList,
        "main_smartoon_genre_list" to ApiCache.ApiCacheKey.getMainGenreListForSmartoon,
        "more_item_list" to ApiCache.ApiCacheKey.getEtcMenuItemList,
        "main_recent_genre_list" to ApiCache.ApiCacheKey.getMainRecentGenreList
      )
      // Without more_settings the API cache is left as it was.
      if (moreSettings != null) {
        for ((key, value) in cacheMap) {
          apiCacheManager.cacheJsonArray(moreSettings, key, value)
        }
      }
      // getString throws if response_time is missing, unlike the opt calls above, and this runs
      // after the user preferences have been written.
      val responseTime = DateUtils.formatResponseDate(responseJson.getString("response_time"))
      return LoginSuccess(userLogin, responseTime)
    }
    // Reached when data is missing or empty.
    AppLog.debug("LOGIN API RESPONSE IS NULL")
    Analytics.logEventWithParams(
      Analytics.EventName.SPLASH_LOGIN_RESPONSE_NULL,
      mapOf(Analytics.ParamKey.PARAMS to "LOGIN API RESPONSE IS NULL")
    )
    return LoginFailure(
      UnexpectedFailure("LOGIN API RESPONSE IS NULL")
    )
  }
}
