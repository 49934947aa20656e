/*
 * Asks the server whether an episode has a special offer and turns the answer into a Boolean. The
 * callback-based getSpecialOffer call runs on the IO dispatcher inside a suspendable continuation,
 * and any reported error is logged and yields false.
 */
package repository

import app.repository.SpecialOfferRepository
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import bl.AppLog
import network.ApiClient
import org.json.JSONObject

class DefaultSpecialOfferRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : SpecialOfferRepository {

    override suspend fun isSpecialOfferExist(productId: Long, episodeId: Long): Boolean {
        return withContext(ioDispatcher) {
            suspendCancellableCoroutine { cont ->
                httpRequestManager.getSpecialOffer(
                    productId,
                    episodeId,
                    { json -> cont.resume(hasSpecialOffer(json)) },
                    { error ->
                        AppLog.recordThrowable(error)
                        cont.resume(false)
                    }
                )
            }
        }
    }

    /**
     * True only when "data" is a JSON object whose is_special_offer is true; a missing object or
     * key yields false through optJSONObject and optBoolean.
     */
    private fun hasSpecialOffer(jsonObject: JSONObject): Boolean {
        val data = jsonObject.optJSONObject("data")
        return jsonObject.toString().isNotEmpty() && data != null && data.toString().isNotEmpty() && data.optBoolean(
            "is_special_offer"
        )
    }
}
