/*
 * Fetches one page of new-release products as a suspend call on the IO dispatcher, wrapping
 * ApiClient's page request in suspendCancellableCoroutine. A successful response is logged, and
 * its data object is parsed into a NewReleaseResponse. An error is recorded through AppLog and
 * thrown again as an exception that keeps the original error as its cause. NewReleasePagingSource
 * catches that exception and turns it into a load error.
 */
package comingsoon2

import com.android.volley.Response
import com.telnelor.fr.main.comingsoon.data.NewReleaseResponse
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.ApiClient
import org.json.JSONObject
import app.comingsoon.NewReleaseRepository
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class DefaultNewReleaseRepository(
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : NewReleaseRepository {
    override suspend fun fetchNewReleases(page: Int): NewReleaseResponse = withContext(ioDispatcher) {
        // Cancelling the caller ends the wait, but the request keeps running because no
        // cancellation handler is registered. A later resume from either listener is then ignored.
        suspendCancellableCoroutine { continuation ->
            ApiClient.getInstance().getComingSoonByPage(
                page,
                Response.Listener<JSONObject> { response ->
                    AppLog.debug(response.toString())
                    continuation.resume(parseNewRelease(response))
                },
                Response.ErrorListener { error ->
                    AppLog.recordThrowable(error)
                    continuation.resumeWithException(
                        Exception("Fail to load new release products", error)
                    )
                }
            )
        }
    }

    private fun parseNewRelease(jsonObject: JSONObject): NewReleaseResponse {
        return parseNewReleaseResponse(jsonObject) ?: NewReleaseResponse()
    }

    private fun parseNewReleaseResponse(jsonObject: JSONObject): NewReleaseResponse? {
        // If data is absent, the method returns a NewReleaseResponse built with its default values
        // instead of parsing.
        val comingSoonList = jsonObject.optJSONObject("data")
        if (comingSoonList != null) {
            return jsonParser.fromJson(comingSoonList.toString(), NewReleaseResponse::class)
        }
        return NewReleaseResponse()
    }
}
