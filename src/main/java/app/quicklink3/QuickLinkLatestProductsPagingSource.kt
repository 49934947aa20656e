/*
 * Feeds Paging 3 with pages of the newest quick-link products for one genre. load turns the page
 * key into a request. fetchLatestProducts then sends it through the ApiClient on the injected
 * dispatcher and suspends until a listener fires. parseQuickLinkResponse turns the data object of
 * the raw JSON into a QuickLinkResponse. Page keys are 1-based numbers, bounded above by the
 * response's lastPage.
 */
package app.quicklink3

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.network.ParsedJsonRequest
import network.ApiClient
import com.android.volley.Response
import app.quicklink2.model.QuicklinkRequest as LatestRequest
import app.quicklink.QuicklinkType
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

class QuickLinkLatestProductsPagingSource(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val genre: Genre,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PagingSource<Int, QuickLinkProduct>() {
    /**
     * Returns null when the JSON itself is null or has no data object; otherwise the configured
     * jsonParser parses that object.
     */
    private fun parseQuickLinkResponse(dataJson: JSONObject?): QuickLinkResponse? {
        dataJson?.optJSONObject("data")?.let {
            return jsonParser.fromJsonClass(it.toString(), QuickLinkResponse::class.java)
        } ?: run {
            return null
        }
    }

    private suspend fun fetchLatestProducts(
        request: LatestRequest,
        genre: Genre,
    ) = withContext(dispatcher) {
        // Turns the listener-based request into a suspend call. The success listener resumes with
        // the parsed response, or with an error when it is missing, and the error listener rethrows
        // the request's error.
        suspendCancellableCoroutine<QuickLinkResponse> { continuation ->
            httpRequestManager
                .getQuicklinkPaged(
                        mapOf(
                            "type" to QuicklinkType.NEW.value,
                            "genre" to genre.id.toString(),
                            "item" to request.item.toString(),
                            "page" to request.page.toString(),
                        ),
                    Response.Listener<Any?> { response ->
                        if (response is QuickLinkResponse) {
                            continuation.resume(response)
                        } else {
                            continuation.resumeWithException(IllegalStateException("Response has no data object"))
                        }
                    },
                    object : ParsedJsonRequest.ResponseParser<QuickLinkResponse?> {
                        override fun parse(json: JSONObject?): QuickLinkResponse? {
                            return parseQuickLinkResponse(json)
                        }
                    },
                    Response.ErrorListener { error ->
                        continuation.resumeWithException(error)
                    },
                )
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, QuickLinkProduct> {
        try {
            // A missing key means the initial load, which starts at page 1.
            val currentPage = params.key ?: 1
            // params.loadSize is sent as the item count for the requested page.
            val response =
                fetchLatestProducts(
                    request = LatestRequest(currentPage, params.loadSize),
                    genre = genre,
                )
            // With lastPage 3, page 1 gives prevKey null and nextKey 2, and page 3 gives prevKey 2
            // and nextKey null, which ends appending.
            return LoadResult.Page(
                data = response.quickLinkProducts,
                prevKey = if (currentPage <= 1) null else currentPage - 1,
                nextKey = if (currentPage < response.lastPage) currentPage + 1 else null,
            )
        } catch (e: Exception) {
            // Network, listener and parsing failures all surface as exceptions from the suspended
            // call and become LoadResult.Error, so Paging reports them instead of crashing.
            return LoadResult.Error(e)
        }
    }

    /**
     * Reloads the page around the anchor: prevKey 2 maps to page 3, and on the first page nextKey
     * 2 maps back to 1. With no anchor or page, null lets Paging fall back to the initial key,
     * which load treats as page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, QuickLinkProduct>): Int? {
        val anchorPosition = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchorPosition)
        return page?.prevKey?.plus(1) ?: page?.nextKey?.minus(1)
    }

    private companion object
}
