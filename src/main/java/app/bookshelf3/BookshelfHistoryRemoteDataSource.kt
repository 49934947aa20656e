/*
 * Syncs the user's reading history with the server and reports hidden products. getRemoteSource
 * turns a callback request into a suspending call on the IO dispatcher. It sends the last sync
 * time together with the read ids recorded locally. The parser clears those ids and saves the
 * server's response time, and the listeners resume the caller with the parsed info or with an
 * exception. syncRemovedProductsWithRemote separately sends the product ids held in the local
 * database to the hide endpoint and only logs failures.
 */
package app.bookshelf3

import app.common.utils.JsonConverter
import bl.AppLog
import app.common.utils.isNullOrEmptyJson
import app.db.ProductDataRepository
import app.network.ParsedJsonRequest
import network.ApiClient
import analytics.UserPreferences
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BookshelfHistoryRemoteDataSource(
    private val dbManager: ProductDataRepository,
    private val userManager: UserPreferences,
    private val ioDispatcher: CoroutineDispatcher,
    private val httpRequestManager: ApiClient,
    private val jsonParser: JsonConverter
) : BookshelfRemoteDataSource<BookshelfInfo>() {

    override suspend fun getRemoteSource(isForceSync: Boolean): BookshelfInfo? =
        withContext(ioDispatcher) {

            return@withContext suspendCancellableCoroutine { continuation ->
                val sentReadProductIds = userManager.recentReadProduct
                val params = mapOf(
                    "last_sync_time" to userManager.bookshelfProductListSyncTime,
                    "is_force_sync" to isForceSync.toString(),
                    "user_read_product_ids" to sentReadProductIds
                )

                // A null parse result, such as from a response without a data object, is raised as
                // an exception rather than returned.
                val onSucceed = Response.Listener<BookshelfInfo> { bookshelfInfo ->
                    if (bookshelfInfo != null) {
                        continuation.resume(bookshelfInfo)
                    } else {
                        continuation.resumeWithException(
                            Exception("Fail to handle bookshelf info api response")
                        )
                    }
                }

                // Network errors are logged and passed to the suspended caller as the cause. If
                // parsing never ran, the pending read ids stay for the next sync.
                val onFailed = Response.ErrorListener(fun(error: VolleyError) {
                    AppLog.recordThrowable(error)

                    continuation.resumeWithException(
                        Exception("Fail to sync bookshelf products", error)
                    )
                })

                val responseParser = object : ParsedJsonRequest.ResponseParser<BookshelfInfo?> {
                    /**
                     * Called to parse the server response into a response object of the specific type.
                     * @param json
                     * @return the response object of the parsed json
                     */
                    override fun parse(json: JSONObject?): BookshelfInfo? {
                        AppLog.debug(json?.toString())
                        // Pending read ids are cleared as soon as a response reaches parsing, even
                        // if parsing then returns null, unless more ids were added after sending.
                        if (userManager.recentReadProduct == sentReadProductIds) {
                            userManager.clearRecentReadProduct()
                        }

                        return parseBookshelfInfo(json)
                    }

                }

                // The coroutine resumes only when one of the listeners fires.
                httpRequestManager.getBookshelf(
                    params,
                    onSucceed,
                    responseParser,
                    onFailed
                )
            }
        }

    /**
     * The outcome never reaches the caller: success is ignored and errors are only logged. Nothing
     * is sent when the database returns no ids or a null list.
     */
    suspend fun syncRemovedProductsWithRemote() {
        val productIds = dbManager.getProductIds()

        if (!productIds.isNullOrEmpty()) {
            // All ids go in one comma-separated value. For example, ids 12, 40 and 7 become
            // "12,40,7".
            val products = productIds.joinToString(",")
            val requestParams = HashMap<String, String>().apply {
                put("products", products)
            }

            httpRequestManager.hideBookshelf(
                requestParams, ::onSyncSuccess, ::onSyncError
            )
        }
    }

    private fun onSyncSuccess(responseJson: JSONObject?) {}

    private fun onSyncError(error: VolleyError) {
        AppLog.recordThrowable(error)
    }

    private fun parseBookshelfInfo(responseJson: JSONObject?): BookshelfInfo? {
        // A missing response_time gives an empty string, and an empty string keeps the stored sync
        // time as it is.
        val responseTime = responseJson?.optString("response_time") ?: ""

        // A response without a data object returns null before the sync time is updated.
        val data: JSONObject = responseJson?.optJSONObject("data") ?: return null

        val bookshelfInfo = if (!data.isNullOrEmptyJson()) {
            jsonParser.fromJsonClass(data.toString(), BookshelfInfo::class.java)
        } else {
            null
        }

        // The sync time advances even when data is empty and the result is null.
        if (responseTime.isNotEmpty()) {
            userManager.bookshelfProductListSyncTime = responseTime
        }

        return bookshelfInfo
    }
}
