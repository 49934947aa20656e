/*
 * Fetches the notification list from the server and turns the JSON reply into AppNotification
 * objects. fetchNotifications moves to the injected dispatcher and wraps the ApiClient callback
 * pair in a suspending call. On success, the response goes through toAppNotifications and the
 * coroutine resumes with the list. On error, the VolleyError is logged and the coroutine resumes
 * with a generic exception.
 */
package app.message.data

import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import app.notification.NotificationRepository
import com.squareup.moshi.Types
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.message.domain.AppNotification
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultAppNotificationRepository(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val jsonParser: JsonConverter = GsonJsonParser()
) : NotificationRepository {

    override suspend fun fetchNotifications(): List<AppNotification> {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val params = HashMap<String?, String?>()
                ApiClient.getInstance().getNotifications(params, Response.Listener { response: JSONObject ->
                    AppLog.debug(response.toString())
                    val notifications = toAppNotifications(response)
                    continuation.resume(notifications)
                }, Response.ErrorListener { error: VolleyError ->
                    AppLog.recordThrowable(error)
                    // The VolleyError is only logged and not attached as the cause, so callers see
                    // just this message.
                    val exception = Exception("fail to get notifications")
                    continuation.resumeWithException(exception)
                })
            }
        }
    }

    /**
     * Returns an empty list when "data" or "data.noti" is missing or when the parser yields null;
     * for example {"data":{}} gives an empty list.
     */
    private fun toAppNotifications(json: JSONObject): List<AppNotification> {
        val data = json.optJSONObject("data") ?: return emptyList()
        val notificationsArray = data.optJSONArray("noti") ?: return emptyList()
        // Builds a runtime MutableList<AppNotification> type so the converter can decode each
        // array element as an AppNotification.
        return jsonParser.fromJsonType(
            notificationsArray.toString(),
            Types.newParameterizedType(
                MutableList::class.java,
                AppNotification::class.java,
            )
        ) ?: emptyList<AppNotification>()
    }
}
