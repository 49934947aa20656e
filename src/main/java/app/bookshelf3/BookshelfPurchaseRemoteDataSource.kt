package app.bookshelf3

import app.common.utils.JsonConverter
import app.network.ParsedJsonRequest
import analytics.UserPreferences
import bl.AppLog
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfPurchaseInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.ApiClient
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The purchased shelf from the server (the bookshelf ticket API): purchased products, the
 * time-saving ticket amount and the recommends. Like the history and bookmark shelves it sends the
 * last sync time and stores the response time as the next one.
 */
class BookshelfPurchaseRemoteDataSource(
    private val userManager: UserPreferences,
    private val ioDispatcher: CoroutineDispatcher,
    private val httpRequestManager: ApiClient,
    private val jsonParser: JsonConverter
) {

    /**
     * A refresh, or a force sync the app has asked for, makes the server send the whole shelf. A
     * missing or empty "data" fails with an exception; a Volley error is kept as its cause.
     */
    suspend fun getRemoteSource(isRefresh: Boolean): BookshelfPurchaseInfo =
        withContext(ioDispatcher) {
            return@withContext suspendCancellableCoroutine { continuation ->
                val isForceSync = isRefresh || userManager.isForceSyncPurchasedFromServer() == true
                val params = mapOf(
                    "last_sync_time" to userManager.purchasedProductListSyncTime,
                    "is_force_sync" to isForceSync.toString()
                )

                val onSucceed = Response.Listener<BookshelfPurchaseInfo?> { purchaseInfo ->
                    if (purchaseInfo != null) {
                        if (isForceSync) userManager.disableForceSyncPurchasedFromServer()
                        continuation.resume(purchaseInfo)
                    } else {
                        continuation.resumeWithException(
                            Exception("Fail to handle bookshelf purchase api response")
                        )
                    }
                }

                val onFailed = Response.ErrorListener(fun(error: VolleyError) {
                    AppLog.recordThrowable(error)
                    continuation.resumeWithException(
                        Exception("Fail to sync bookshelf purchased products", error)
                    )
                })

                val responseParser = object : ParsedJsonRequest.ResponseParser<BookshelfPurchaseInfo?> {
                    override fun parse(json: JSONObject?): BookshelfPurchaseInfo? {
                        AppLog.debug(json?.toString())
                        return parsePurchaseInfo(json)
                    }
                }

                httpRequestManager.getBookshelfTickets(params, onSucceed, responseParser, onFailed)
            }
        }

    /**
     * Null when "data" is absent or empty. An empty response_time keeps the previous sync time.
     */
    private fun parsePurchaseInfo(responseJson: JSONObject?): BookshelfPurchaseInfo? {
        val responseTime = responseJson?.optString("response_time") ?: ""
        val data: JSONObject = responseJson?.optJSONObject("data") ?: return null

        val purchaseInfo = if (data.length() > 0) {
            jsonParser.fromJsonClass(data.toString(), BookshelfPurchaseInfo::class.java)
        } else {
            null
        }

        if (responseTime.isNotEmpty()) {
            userManager.purchasedProductListSyncTime = responseTime
        }
        return purchaseInfo
    }
}
