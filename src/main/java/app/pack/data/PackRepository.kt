/*
 * Fetches a pack by id through ApiClient's listener callbacks and returns it as a suspend result.
 * fetchPackInfo switches to ioDispatcher, suspends, and passes OnSuccess and OnError to the
 * request. Success parses the response's "data" object with the injected JsonConverter. An error
 * resumes with the VolleyError, so the caller sees it thrown.
 */
package app.pack.data

import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import network.ApiClient
import com.android.volley.Response
import com.android.volley.VolleyError
import com.telnelor.fr.pack.domain.PackInfo
import com.telnelor.fr.pack.domain.PackTypeAdapter
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import pack.usecase.PackInfoRepository

class PackRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(PackTypeAdapter()),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : PackInfoRepository {

    override suspend fun fetchPackInfo(packId: Int): PackInfo? {
        return withContext(ioDispatcher) {

            suspendCoroutine { continuation ->

                val getPackParams: HashMap<String, String> = hashMapOf("pack_id" to "$packId")

                // The pack id goes in as the string value of the "pack_id" parameter.
                httpRequestManager.getPack(
                    getPackParams,
                    OnSuccess(continuation, this@PackRepository),
                    OnError(continuation)
                )
            }
        }
    }

    private fun parsePackInfo(jsonObject: JSONObject): PackInfo? {

        // If "data" is missing, optJSONObject gives null, and toString turns that into the text
        // "null" before it reaches the parser.
        val packJson = jsonObject.optJSONObject("data").toString()
        return jsonParser.fromJson(packJson, PackInfo::class)
    }

    private class OnSuccess(
        private val continuation: Continuation<PackInfo?>,
        private val repository: PackRepository
    ) : Response.Listener<JSONObject> {

        override fun onResponse(response: JSONObject) {
            handleResponse(response)
        }

        private fun handleResponse(jsonObject: JSONObject) {
            // The continuation can be resumed only once; suspendCoroutine throws if it is resumed
            // a second time.
            continuation.resumeWith(
                kotlin.Result.success(
                    repository.parsePackInfo(jsonObject)
                )
            )
        }
    }

    private class OnError(private val continuation: Continuation<PackInfo?>) :
        Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError) {
            // Resuming with a failure makes fetchPackInfo throw this VolleyError at the suspension
            // point.
            continuation.resumeWith(
                Result.failure(error)
            )
        }
    }
}
