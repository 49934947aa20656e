/*
 * Wraps three callback-based ApiClient calls as suspend functions that switch to ioDispatcher and
 * then wait until a success or error callback resumes them. Each success callback logs the raw
 * JSON and passes it to one of three private parsers. Each parser reads only the "data" object and
 * converts it through jsonParser. The parsers handle failure differently: the home parser returns
 * a default SearchHome, the product parser returns null so its caller resumes with an exception,
 * and the suggest parser returns an empty result. Only searchResults cancels its underlying
 * request when the caller is cancelled.
 */
package app.search.data

import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import com.android.volley.toolbox.JsonRequest
import com.telnelor.fr.data.entities.search.SearchCommon
import com.telnelor.fr.data.entities.search.SuggestCommon
import com.telnelor.fr.search.domain.SearchHome
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import search.usecase.SearchRepository

/**
 * Turns the callback-based ApiClient calls into suspend functions that run on
 * ioDispatcher.
 */
class DefaultSearchRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(com.telnelor.fr.data.entities.search.CategoryTypeAdapter()),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SearchRepository {

    /**
     * Returns a default SearchHome when "data" is absent or fromJson yields null; exceptions
     * thrown by fromJson are not caught here.
     */
    private fun parseSearchHome(jsonObject: JSONObject): SearchHome {
        return jsonObject.optJSONObject("data")
            ?.let { jsonParser.fromJson(it.toString(), SearchHome::class) }
            ?: SearchHome()
    }

    /**
     * Returns null in three cases: "data" is missing, fromJson yields null, or parsing throws. The
     * caller treats all three as one parse failure.
     */
    private fun parseSearchProduct(jsonObject: JSONObject): SearchProductResult? {
        try {
            // The elvis return leaves the whole function, not just the let block.
            val searchCommon = jsonObject.optJSONObject("data")
                ?.let { data -> jsonParser.fromJson(data.toString(), SearchCommon::class) }
                ?: return null

            return SearchProductResult(searchCommon)
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return null
        }
    }

    /**
     * Never returns null; every failure path yields a SearchSuggestResult holding a default
     * SuggestCommon.
     */
    private fun parseSuggest(jsonObject: JSONObject): SearchSuggestResult {
        try {
            // A missing "data" object fails here and falls back to an empty result.
            val searchCommon = jsonParser.fromJson(jsonObject.optJSONObject("data").toString(), SuggestCommon::class)
            return if (searchCommon != null) {
                SearchSuggestResult(searchCommon)
            } else {
                SearchSuggestResult()
            }
        } catch (e: Exception) {
            AppLog.recordThrowable(e)
            return SearchSuggestResult()
        }
    }


    /**
     * Sends the trimmed keyword to searchProducts, so "  shoes " is sent as "shoes", with a fixed
     * search_type and only the first page.
     */
    override suspend fun searchSuggestions(keyword: String): SearchProductResult = withContext(ioDispatcher) {
        // suspendCoroutine is not cancellable, so cancelling the caller does not stop the request,
        // and the coroutine waits until a callback resumes it.
        suspendCoroutine { continuation ->
            val params = hashMapOf(
                "word" to keyword.trim(),
                "search_type" to "B",
                "page" to "1"
            )

            httpRequestManager.searchProducts(
                params,
                { jsonObject ->
                    AppLog.debug(jsonObject.toString())
                    val result = parseSearchProduct(jsonObject)

                    if (result != null) {
                        continuation.resume(result)
                    } else {
                        // Turns a null from the parser into a failure, so callers never receive an
                        // empty product result.
                        continuation.resumeWithException(Exception("Fail to parse response"))
                    }
                },
                { error ->
                    AppLog.recordThrowable(error)
                    // The ApiClient error is only logged; callers get a new Exception that carries
                    // the keyword but not that error as its cause.
                    continuation.resumeWithException(Exception("Fail to get suggest by keyword " + keyword))
                }
            )
        }
    }

    /**
     * Unlike the other two calls, this one resumes with the ApiClient error itself rather than a
     * wrapped Exception.
     */
    override suspend fun searchHome(): SearchHome = withContext(ioDispatcher) {
        suspendCoroutine { continuation ->
            httpRequestManager.getSearchInfo(
                { jsonObject -> 
                    AppLog.debug(jsonObject.toString())
                    // parseSearchHome does not catch exceptions, so an exception from fromJson is
                    // thrown out of this callback instead of resuming the continuation.
                    continuation.resume(parseSearchHome(jsonObject)) 
                },
                { error -> 
                    AppLog.recordThrowable(error)
                    continuation.resumeWithException(error) 
                }
            )
        }
    }

    override suspend fun searchResults(keyword: String): SearchSuggestResult =
        withContext(ioDispatcher) {
            // Cancellable, so cancelling the caller also cancels the request through the handler
            // registered below.
            suspendCancellableCoroutine { continuation ->
                var request: JsonRequest<*>? = null
                // The lambda reads request only when it runs, so it cancels the request assigned
                // in the next step.
                continuation.invokeOnCancellation { request?.cancel() }
                // Sends the keyword untrimmed, unlike searchSuggestions.
                request = httpRequestManager.getSearchSuggestions(
                    hashMapOf("word" to keyword),
                    { jsonObject ->
                        AppLog.debug(jsonObject.toString())
                        // parseSuggest never throws or returns null, so every successful response
                        // resumes normally, possibly with an empty result.
                        continuation.resume(parseSuggest(jsonObject))
                    },
                    { error ->
                        AppLog.recordThrowable(error)
                        continuation.resumeWithException(Exception("Fail to get suggest by keyword $keyword"))
                    }
                )
            }
        }
}
