/*
 * Sends a request to use some tickets for a product and turns the callback-based HTTP reply into a
 * suspending UseDalriVanResult. useDalriVanTicket switches to the IO dispatcher, sends product_id
 * and use_count through ApiClient.useDalriVan, and suspends until one of the two callbacks resumes
 * it. A success body goes through parseDalriVanResponse, which also records the server response
 * time in UserPreferences, and then through toDalriVanState. A body without the needed fields
 * becomes Rejected. An error's message is read as JSON, and its status code is mapped to Expired,
 * Unavailable or Rejected.
 */
package app.dalrivan.data

import analytics.UserPreferences
import app.common.utils.DateUtils
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.TextUtil
import network.ApiClient
import app.dalrivan.DalriVanRepository
import app.dalrivan.UseDalriVanResult
import com.android.volley.VolleyError
import com.telnelor.fr.dalrivan.data.DalriVanUseApiResponse
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class DefaultDalriVanRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : DalriVanRepository {

    override suspend fun useDalriVanTicket(
        productId: Long,
        useCount: Int
    ): UseDalriVanResult = withContext(ioDispatcher) {
        // No cancellation handler is registered, so cancelling the coroutine leaves the HTTP
        // request running, and a later resume is dropped.
        suspendCancellableCoroutine { continuation ->
            val parameters = mapOf(
                "product_id" to productId.toString(),
                "use_count" to useCount.toString(),
            )

            httpRequestManager.useDalriVan(
                parameters,
                { response ->
                    val result = response.parseDalriVanResponse()
                    if (result != null) {
                        val resultState = result.toDalriVanState()
                        continuation.resume(UseDalriVanResult.Success(resultState))
                    } else {
                        continuation.resume(UseDalriVanResult.Failure.Rejected)
                    }
                },
                { error ->
                    continuation.resume(error.toUseResult())
                },
            )
        }
    }

    private fun VolleyError.toUseResult(): UseDalriVanResult {
        // A blank message, a message that is not JSON, or a status matching neither code gives
        // Rejected; optInt returns 0 when status is absent, which falls to Rejected.
        return if (!TextUtil.isBlankOrNullString(this.message)) {
            try {
                val errorCode = JSONObject(this.message ?: "").optInt("status")
                when {
                    errorCode == ApiClient.ErrorCode.TIME_SAVING_ITEM_NOT_USABLE.code -> {
                        UseDalriVanResult.Failure.Expired
                    }
                    errorCode == ApiClient.ErrorCode.TIME_SAVING_ITEM_NOT_ENOUGH.code -> {
                        UseDalriVanResult.Failure.Unavailable
                    }
                    else -> {
                        UseDalriVanResult.Failure.Rejected
                    }
                }
            } catch (e: Exception) {
                UseDalriVanResult.Failure.Rejected
            }
        } else {
            UseDalriVanResult.Failure.Rejected
        }
    }

    private fun JSONObject.parseDalriVanResponse(): DalriVanUseApiResponse? {
        val payloadJson = this.optJSONObject("data")
            ?: return null

        val responseTime = DateUtils.formatResponseDate(this.optString("response_time"))
        // This side effect runs for every body that has a data object, before the payload fields
        // are checked, so a body that ends up Rejected still updates the reload time.
        userManager.setNeedReloadTime(DateUtils.parseResponseDate(responseTime).time)

        // All three keys must be present; if any one is missing, null is returned and the caller
        // reports Rejected instead of parsing a partial payload.
        val payload = if (payloadJson.has("is_charged")
            && payloadJson.has("time_saving_amount")
            && payloadJson.has("use_count")) {
            val payloadString = payloadJson.toString()
            jsonParser.fromJson(payloadString, DalriVanUseApiResponse::class)
        } else {
            null
        }
        return payload
    }
}
