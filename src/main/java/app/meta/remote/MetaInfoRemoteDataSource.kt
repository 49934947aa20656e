/*
 * Loads meta info from the server and saves response timestamps in user preferences for the next
 * request. getMetaInfo sends the stored ad reward, recent products and last response timestamps as
 * parameters. On success, parseMetaInfo decodes the data object and saves the formatted
 * response_time, which the next getMetaInfo call sends back as last_response_at. A null parse
 * result and a network error both resume the coroutine with an exception.
 */
package app.meta.remote

import analytics.UserPreferences
import bl.AppLog
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import network.ApiClient
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.main.common.meta.domain.MetaInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MetaInfoRemoteDataSource(
    private val httpRequestManager: ApiClient,
    private val userManager: UserPreferences,
    private val moshiJsonParser: GsonJsonParser,
    private val ioDispatcher: CoroutineDispatcher
) {
    private fun parseMetaInfo(jsonResponse: JSONObject?): MetaInfo? {
        // optString gives an empty string when response_time is absent, and a null response also
        // falls back to an empty string; either way the timestamp update below is skipped.
        val lastResponseAt = jsonResponse?.optString("response_time") ?: ""
        // Without a data object the method returns before any timestamp is saved, and getMetaInfo
        // turns the null into an exception.
        val dataJson = jsonResponse?.optJSONObject("data") ?: return null
        val metaInfo = moshiJsonParser.fromJson(dataJson.toString(), MetaInfo::class)
        // The timestamps are saved even when fromJson returned null.
        if (lastResponseAt.isNotEmpty()) {
            val formattedDate = DateUtils.formatResponseDate(lastResponseAt)
            userManager.metaInfoLastResponseAt = formattedDate
            // userLastCheckDate is only updated when the formatted date can be parsed back into a
            // date.
            DateUtils.parseLocalDate(formattedDate)?.let { date ->
                userManager.userLastCheckDate = date.time
            }
        }
        return metaInfo
    }

    suspend fun getMetaInfo(): MetaInfo {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine { continuation ->
                val params: MutableMap<String, String> = HashMap()
                params["ad_reward_received_at"] = userManager.userLastAdRewardReceivedAt
                params["recent_products_last_at"] = userManager.recentHomeProductsUpdatedAt
                params["last_response_at"] = userManager.metaInfoLastResponseAt
                httpRequestManager.getMetaInfo(
                    params,
                    Response.Listener { response: JSONObject? ->
                        AppLog.debug(response?.toString())
                        val metaInfo = parseMetaInfo(response)
                        if (metaInfo != null) {
                            continuation.resume(metaInfo)
                        } else {
                            continuation.resumeWithException(Exception("Fail to handle meta info api response"))
                        }
                    },
                    Response.ErrorListener { error: VolleyError ->
                        AppLog.recordThrowable(error)
                        // Unlike the parse failure above, this exception keeps the VolleyError as
                        // its cause.
                        val exception = Exception("Fail to load meta info", error)
                        continuation.resumeWithException(exception)
                    }
                )
            }
        }
    }
}
