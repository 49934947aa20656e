/*
 * Fetches the user's bookmarked products from the server by wrapping a callback-based request in a
 * suspending call that runs on the IO dispatcher. The request carries the last sync time and the
 * ids bookmarked locally since then. The response parser clears those pending ids, saves the
 * server's response time as the new sync time and maps the data object into bookmark info. The
 * success listener resumes the caller with that info, while a null result or a network error
 * resumes it with an exception.
 */
package app.bookshelf3

import app.common.utils.JsonConverter
import bl.AppLog
import app.common.utils.isNullOrEmptyJson
import app.network.ParsedJsonRequest
import network.ApiClient
import analytics.UserPreferences
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfBookmarkInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class BookshelfBookmarkRemoteDataSource(
    private val userManager: UserPreferences,
    private val ioDispatcher: CoroutineDispatcher,
    private val httpRequestManager: ApiClient,
    private val jsonParser: JsonConverter
) : BookshelfRemoteDataSource<BookshelfBookmarkInfo>() {

    override suspend fun getRemoteSource(isForceSync: Boolean): BookshelfBookmarkInfo? =
        withContext(ioDispatcher) {

            return@withContext suspendCancellableCoroutine { continuation ->
                val sentBookmarkedIds = userManager.recentBookmarkedProduct
                val params = mapOf(
                    "last_sync_time" to userManager.bookmarkProductListSyncTime,
                    "is_force_sync" to isForceSync.toString(),
                    "user_read_product_ids" to sentBookmarkedIds
                )

                // A null parse result, for example from a response without a data object, becomes
                // an exception here instead of a null return.
                val onSucceed = Response.Listener<BookshelfBookmarkInfo> { bookshelfInfo ->
                    if (bookshelfInfo != null) {
                        continuation.resume(bookshelfInfo)
                    } else {
                        continuation.resumeWithException(
                            Exception("Fail to handle bookshelf info api response")
                        )
                    }
                }

                // Pending ids are cleared only in the parser, so a request that fails before
                // parsing leaves them for the next sync.
                val onFailed = Response.ErrorListener(fun(error: VolleyError) {
                    AppLog.recordThrowable(error)

                    continuation.resumeWithException(
                        Exception("Fail to sync bookshelf products", error)
                    )
                })

                val responseParser = object : ParsedJsonRequest.ResponseParser<BookshelfBookmarkInfo?> {
                    /**
                     * Called to parse the server response into a response object of the specific type.
                     * @param json
                     * @return the response object of the parsed json
                     */
                    override fun parse(json: JSONObject?): BookshelfBookmarkInfo? {
                        AppLog.debug(json?.toString())
                        // Pending bookmarked ids are cleared as soon as a response reaches
                        // parsing, unless ids were added after the request was built; then they
                        // are kept for the next sync.
                        if (userManager.recentBookmarkedProduct == sentBookmarkedIds) {
                            userManager.clearRecentBookmarkedProduct()
                        }

                        return parseBookmarkInfo(json)
                    }

                }

                // The coroutine stays suspended until one of the two listeners resumes the
                // continuation.
                httpRequestManager.getBookmarks(
                    params,
                    onSucceed,
                    responseParser,
                    onFailed
                )
            }
        }

    private fun parseBookmarkInfo(responseJson: JSONObject?): BookshelfBookmarkInfo? {
        // A missing response_time gives an empty string, which leaves the stored sync time
        // unchanged.
        val responseTime = responseJson?.optString("response_time") ?: ""

        // Without a data object this returns before the sync time is saved, even if response_time
        // was present.
        val data: JSONObject = responseJson?.optJSONObject("data") ?: return null

        val bookshelfInfo = if (!data.isNullOrEmptyJson()) {
            jsonParser.fromJsonClass(data.toString(), BookshelfBookmarkInfo::class.java)
        } else {
            null
        }

        // The sync time still advances when data is empty, so an empty result moves the sync
        // window forward too.
        if (responseTime.isNotEmpty()) {
            userManager.bookmarkProductListSyncTime = responseTime
        }

        return bookshelfInfo
    }
}
