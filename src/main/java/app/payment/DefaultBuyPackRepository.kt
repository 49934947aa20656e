/*
 * Verifies a purchase receipt and its signature through ApiClient.buyPackItem, and turns that
 * call's success and error callbacks into one suspending result on the IO dispatcher. A success
 * response goes to parseBuyPackResponse, which turns the "data" object into a PackItemBuy through
 * the JSON converter. A missing or blank "data" object, or a parse that gives null, yields
 * BuyPackFail. A network error instead throws BuyPackFailException with the code from
 * ApiClient.toErrorCode.
 */
package app.payment

import analytics.Analytics
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.TextUtil
import network.ApiClient
import app.sale.model.BuyPackResult
import app.sale.model.ReceiptVerifier
import com.telnelor.fr.payment.data.BuyPackFailException
import com.android.volley.VolleyError
import com.telnelor.fr.payment.domain.PackItemBuy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class DefaultBuyPackRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
): ReceiptVerifier {

    override suspend fun verifyReceipt(receipt: String, signature: String): BuyPackResult = withContext(ioDispatcher) {
        // suspendCoroutine waits until one callback resumes the continuation, and resuming it a
        // second time throws, so the request must call exactly one of the two callbacks.
        return@withContext suspendCoroutine { continuation ->
            val bookParams: HashMap<String, String> =
                hashMapOf("receipt" to receipt, "signature" to signature)

            httpRequestManager.buyPackItem(bookParams, { jsonObject ->
                continuation.resume(parseBuyPackResponse(jsonObject))
            }, { error: VolleyError ->
                val ex = BuyPackFailException("Fail to buy pack", ApiClient.toErrorCode(error))
                continuation.resumeWithException(ex)
            })
        }
    }

    private fun parseBuyPackResponse(jsonObject: JSONObject): BuyPackResult {
        val dataJsonObject = jsonObject.optJSONObject("data")
        val status = jsonObject.optInt("status")
        // Status 300 is only logged. Parsing goes on, so a 300 response that carries valid data
        // still gives BuyPackSuccess.
        if (status == 300) {
            Analytics.logErrorEvent(
                Analytics.EventName.PACK_BUY_PACK_RESPONSE_STATUS_300,
                "buyPack response status 300")
        }

        if (dataJsonObject == null || TextUtil.isBlankOrNullString(dataJsonObject.toString())) {
            return BuyPackResult.BuyPackFail()
        }
        
        // When the converter cannot build a PackItemBuy from an existing data object, it returns
        // null, and that counts as a failed purchase, not an exception.
        val itemBuy = this.jsonParser.fromJson(dataJsonObject.toString(), PackItemBuy::class)
        if (itemBuy != null) {
            return BuyPackResult.BuyPackSuccess(itemBuy)
        } else {
            return BuyPackResult.BuyPackFail()
        }
    }
}
