/*
 * Loads pages of free quick-link products for one genre and sort order into Paging. load turns the
 * page key, starting at 1, into a QuicklinkRequest. getFreeProducts turns the callback-based
 * ApiClient call into a suspending call on the injected dispatcher. The parser object passed to
 * that call hands the raw JSON to parseResponse, and the success listener casts the result. Page
 * keys are bounded by the response's lastPage, and any exception becomes LoadResult.Error.
 */
package app.quicklink2

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import app.network.ParsedJsonRequest
import app.quicklink2.model.QuicklinkRequest
import app.quicklink.QuicklinkType
import com.android.volley.Response
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.quicklink.data.QuickLinkResponse
import com.telnelor.fr.vo.Genre
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class QuickLinkFreeProductsPagingSource(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val genre: Genre,
    private val order: SortOrder,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PagingSource<Int, QuickLinkProduct>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, QuickLinkProduct> {
        // A null key means the initial load, which starts at page 1; params.loadSize is sent as
        // the item count, so the page size can differ between the first and later loads.
        val page = params.key ?: 1
        return try {
            val response = getFreeProducts(
                request = QuicklinkRequest(page = page, item = params.loadSize),
                genre = genre,
                order = order
            )

            // Example: page 1 with lastPage 3 gives prevKey null and nextKey 2, while page 3 gives
            // prevKey 2 and nextKey null, which stops further appends.
            LoadResult.Page(
                data = response.quickLinkProducts,
                prevKey = if (page <= 1) null else page - 1,
                nextKey = if (page < response.lastPage) page + 1 else null
            )
        } catch (e: Exception) {
            // Failures from the error listener, from parsing or from the cast in the success
            // listener all reach here and are reported to Paging as a load error.
            LoadResult.Error(e)
        }
    }

    /**
     * Refresh restarts at the page closest to the anchor: a page with prevKey 3 gives 3+1=4, and a
     * first page with nextKey 2 gives 2-1=1; with no anchor it returns null, so load falls back to
     * page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, QuickLinkProduct>): Int? {
        return state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }

    private suspend fun getFreeProducts(
        request: QuicklinkRequest,
        genre: Genre,
        order: SortOrder
    ): QuickLinkResponse = withContext(dispatcher) {
        // Suspends until the success or error listener resumes the continuation; runCatching turns
        // a null or wrongly typed response into a failure that load catches.
        suspendCancellableCoroutine { continuation ->
            httpRequestManager.getQuicklinkPaged(
                mapOf(
                    "type" to QuicklinkType.FREE.code,
                    "genre" to genre.id.toString(),
                    "order" to order.code,
                    "item" to request.item.toString(),
                    "page" to request.page.toString()
                ),
                Response.Listener<Any?> { response ->
                    continuation.resumeWith(runCatching { response as QuickLinkResponse })
                },
                object : ParsedJsonRequest.ResponseParser<Any?> {
                    override fun parse(jsonObject: JSONObject?): Any? {
                        return parseResponse(jsonObject)
                    }
                },
                Response.ErrorListener { error ->
                    continuation.resumeWithException(error)
                }
            )
        }
    }

    /**
     * Returns null when the JSON or its "data" object is absent; otherwise the "data" object is
     * serialized back to text and converted by jsonParser.
     */
    private fun parseResponse(jsonObject: JSONObject?): QuickLinkResponse? {
        return jsonObject
            ?.optJSONObject("data")
            ?.toString()
            ?.let { jsonParser.fromJsonClass(it, QuickLinkResponse::class.java) }
    }

    private companion object
}
