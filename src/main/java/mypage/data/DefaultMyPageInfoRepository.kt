/*
 * Loads the my-page screen data from a callback-based API client and turns it into a suspending
 * call. Each successful response is first spread into shared singletons (account info, weekly
 * mission JSON, banner cache), then its data object is parsed into MyPageInfo. Parse failure and
 * network failure both surface as exceptions to the caller.
 */
package mypage.data

import analytics.AccountManager
import analytics.ApiCache
import analytics.UserPreferences
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.WeeklyMissionParser
import network.ApiClient
import com.telnelor.fr.main.mypage.domain.MyPageInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import mypage.MyPageInfoRepository
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultMyPageInfoRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val accountManager: AccountManager = AccountManager.getInstance(),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val apiCacheManager: ApiCache = ApiCache.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val ioDispatcher: CoroutineDispatcher
) : MyPageInfoRepository {

    /**
     * The callback API is bridged with suspendCancellableCoroutine, and each callback resumes the
     * continuation exactly once.
     */
    override suspend fun fetchMyPageInfo(): MyPageInfo = withContext(ioDispatcher) {
        suspendCancellableCoroutine { continuation ->
            httpRequestManager.getMyPage(emptyMap(), { jsonResponse ->
                saveMyPageData(jsonResponse)
                val myPageInfo = parseMyPageInfo(jsonResponse)
                if (myPageInfo != null) {
                    continuation.resume(myPageInfo)
                } else {
                    // A null parse result, such as a missing data object, becomes an exception
                    // instead of a null return.
                    continuation.resumeWithException(Exception("Invalid MyPage Info"))
                }
            }, { error ->
                AppLog.recordThrowable(error)
                // The original error goes only to the log; the caller receives a generic exception
                // without it.
                continuation.resumeWithException(Exception("Fail to load MyPage info"))
            })
        }
    }

    /**
     * Returns null for a null response or a missing or non-object data field; otherwise it
     * deserializes the data object's JSON text.
     */
    private fun parseMyPageInfo(jsonResponse: JSONObject?): MyPageInfo? {
        jsonResponse ?: return null
        val jsonData = jsonResponse.optJSONObject("data") ?: return null
        return jsonParser.fromJson(jsonData.toString(), MyPageInfo::class)
    }

    /**
     * The whole response updates account info; the weekly missions and banner list are taken only
     * from its data object.
     */
    private fun saveMyPageData(jsonResponse: JSONObject?) {
        jsonResponse ?: return
        accountManager.updateUserInfo(jsonResponse)
        if (jsonResponse.has("data")) {
            val jsonObject = jsonResponse.optJSONObject("data")
            userManager.setWeeklyMissionJson(WeeklyMissionParser.parseWeeklyMission(jsonObject))
            // The more_banner_list array inside data is stored under the etc-banner cache key.
            apiCacheManager.cacheJsonArray(jsonObject, "more_banner_list", ApiCache.ApiCacheKey.getEtcBannerList)
        }
    }
}
