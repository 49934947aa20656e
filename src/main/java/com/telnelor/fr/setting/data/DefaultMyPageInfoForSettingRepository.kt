/*
 * Wraps two Volley callback requests in suspend functions that run on the IO dispatcher. Each one
 * stays suspended until its success listener or error listener resumes it. A my-page response is
 * handed to the account manager. A push response is parsed to update the local push-receive
 * preference. Both paths resume with Unit, so callers never see a failure.
 */
package com.telnelor.fr.setting.data

import analytics.AccountManager
import analytics.UserPreferences
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import bl.AppLog
import network.ApiClient
import app.setting.PushRepository
import com.android.volley.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * 설정 화면용 마이페이지 정보와 푸시 수신 상태를 서버와 동기화합니다.
 */
class DefaultMyPageInfoForSettingRepository(
        // 서버 API
        private val httpRequestManager: ApiClient = ApiClient.getInstance(),
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
        private val userManager: UserPreferences = UserPreferences.getInstance(),
        private val jsonParser: JsonConverter = GsonJsonParser()
) : PushRepository {

    /**
     * 마이페이지 정보를 서버에서 받아 저장합니다.
     */
    override suspend fun syncMyPageInfoWithServer() = withContext(ioDispatcher) { suspendCancellableCoroutine<Unit> { continuation ->

        httpRequestManager.getMyPage(
                HashMap(),
                Response.Listener { response ->
                    saveMyPageInfo(response)
                    // Resuming only after saving means the stored user info is already updated
                    // when the suspend call returns.
                    continuation.resume(Unit)
                },
                Response.ErrorListener { error ->
                    AppLog.recordThrowable(error)
                    // A failed request also resumes normally with Unit, so the caller cannot tell
                    // it apart from success; the error is only recorded.
                    continuation.resume(Unit)
                }
        )
    }
    }

    /**
     * 푸시 수신 여부를 서버에 반영합니다.
     */
    override suspend fun updatePushReceiveStatus(changePushStatus: Boolean) = withContext(ioDispatcher) { suspendCancellableCoroutine<Unit> { continuation ->


        val params = HashMap<String, String>()
        // The flag is sent as a string: true becomes "Y" and false becomes "N" under the
        // push_activate key.
        if (changePushStatus) {
            params["push_activate"] = "Y"
        } else {
            params["push_activate"] = "N"
        }

        httpRequestManager.activatePush(
                params,
                Response.Listener { response ->
                    updatePushActivate(response)
                    // The local preference is written before resuming, so it reflects the server
                    // reply once the call returns.
                    continuation.resume(Unit)
                },
                Response.ErrorListener { error ->
                    // 오류는 기록만 하고 그대로 진행합니다.
                    AppLog.recordThrowable(error)
                    continuation.resume(Unit)
                }
        )
    }
    }

    private fun saveMyPageInfo(json: JSONObject) {
        AccountManager.getInstance().updateUserInfo(json)
    }

    private fun updatePushActivate(json: JSONObject) {
        val pushActivateRaw: String?
        val data = json.optJSONObject("data")
        // If the response has no "data" object, optJSONObject returns null, and Kotlin's nullable
        // toString turns it into the text "null" rather than throwing.
        val dataString = data.toString()
        val pushActivate = jsonParser.fromJson(dataString, PushActivate::class) as PushActivate?
        if (pushActivate != null) {
            // Uppercasing makes "y" and "Y" both enable push; any other value, such as "N",
            // disables it.
            pushActivateRaw = pushActivate.isPushActivate.uppercase()
            userManager.setPushReceiveEnabled("Y" == pushActivateRaw)
        }
    }


}
