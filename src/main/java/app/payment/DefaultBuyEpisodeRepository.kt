/*
 * Wraps two purchase API calls as suspend functions that run on an IO dispatcher and turn listener
 * callbacks into coroutine results through suspendCoroutine. A single-episode purchase parses the
 * response into a BuyEpisodeResult, or null when there is no data, and rethrows network errors to
 * the caller. A bulk purchase always returns a result object and turns errors into a fail that
 * carries ApiClient's error code. Responses also write shared state: PurchaseMenuHelper purchase
 * counts in both paths, and the UserPreferences coin totals and reload time in the bulk path.
 */
package app.payment

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.UserPreferences
import app.common.utils.DateUtils
import bl.AppLog
import app.model.UnitType
import network.ApiClient
import app.product.PurchaseMenuHelper
import app.sale.model.BuyBulkEpisodeResult
import app.sale.model.BuyEpisodeRepository
import app.sale.model.BuyEpisodeResult
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import com.android.volley.Response
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Both dependencies are constructor parameters, with the shared UserPreferences instance and
 * Dispatchers.IO as defaults, so other instances can be passed in.
 */
class DefaultBuyEpisodeRepository(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : BuyEpisodeRepository {

    override suspend fun buyEpisode(
        productId: Long,
        episodeId: Long,
        episodeType: UnitType,
        isRent: Boolean
    ): BuyEpisodeResult? {
        // withContext moves the work onto ioDispatcher, and suspendCoroutine suspends the caller
        // until a listener resumes it.
        return withContext(ioDispatcher) {
            suspendCoroutine {
                // "R" rents the episode, "B" buys it
                val params = hashMapOf(
                    "product_id" to productId.toString(),
                    "episode_id" to episodeId.toString(),
                    "episode_type" to episodeType.value,
                    "buy_type" to if (isRent) "R" else "B"
                )

                ApiClient.getInstance().buyEpisode(
                    params,
                    Response.Listener { response ->
                        AppLog.debug("$response")
                        // When the response has no "data" object, parseCoinInfo returns null. In
                        // that case the purchase count is not incremented and the caller receives
                        // null rather than an exception.
                        val result = parseCoinInfo(response)
                        if (result != null) {
                            // The count uses the productId from the response, not the productId
                            // argument.
                            PurchaseMenuHelper.addPurchasedCount(result.productId, 1)
                        }
                        it.resume(result)
                    },
                    Response.ErrorListener { error ->
                        AppLog.recordThrowable(error)
                        // A network error comes out of buyEpisode as a thrown exception, unlike
                        // buyBulkEpisode.
                        it.resumeWithException(error)
                    }
                )
            }
        }
    }

    /**
     * This function never throws on a network error: the error listener resumes with a
     * BuyBulkEpisodeFail that holds ApiClient.toErrorCode(error), and a response goes through
     * buildBulkBuyResult.
     */
    suspend fun buyBulkEpisode(
        productId: Long,
        episodeIds: List<Long>,
        episodeType: UnitType,
        totalPrice: Int,
        bulkBonusCoin: Int,
        todayUpdatedVolumeBonusCoin: Int,
        ixroDorFromInfo: IxroDorFromInfo
    ): BuyBulkEpisodeResult = withContext(ioDispatcher) {
        suspendCoroutine {
            val params = hashMapOf(
                "product_id" to productId.toString(),
                "episode_ids" to episodeIds.joinToString(","),
                "episode_type" to episodeType.value,
                "total_price" to totalPrice.toString(),
                "bulk_bonus_coin" to bulkBonusCoin.toString(),
                "tuv_bonus_coin" to todayUpdatedVolumeBonusCoin.toString(),
                "is_special_offer" to ixroDorFromInfo.isSpecialOffer.toString()
            )
            ApiClient.getInstance().buyEpisodesBulk(
                params,
                Response.Listener { response ->
                    AppLog.debug("$response")
                    it.resume(buildBulkBuyResult(response, productId, ixroDorFromInfo))
                },
                Response.ErrorListener { error ->
                    AppLog.debug("$error")
                    // The error's string form is logged as an analytics event before the call
                    // resumes with the fail result.
                    Analytics.logEventWithParams(Analytics.EventName.BUY_COIN_AND_BULK_REQUEST_ERROR, hashMapOf(Analytics.ParamKey.PARAMS to "$error"))
                    it.resume(BuyBulkEpisodeResult.BuyBulkEpisodeFail(ApiClient.toErrorCode(error)))
                }
            )
        }
    }

    /**
     * 일괄구매
     */
    private fun buildBulkBuyResult(
        jsonObject: JSONObject,
        productId: Long,
        ixroDorFromInfo: IxroDorFromInfo
    ): BuyBulkEpisodeResult {
        // The reload time is stored from response_time before the body is checked, so it is
        // updated even by a response with no "data". A JSON object with empty text, or missing or
        // empty data, yields a BuyBulkEpisodeFail built with its default arguments.
        val data = jsonObject.optJSONObject("data")
        val responseTime = DateUtils.formatResponseDate(jsonObject.optString("response_time"))
        userManager.setNeedReloadTime(DateUtils.parseResponseDate(responseTime).time)

        if (jsonObject.toString().isEmpty() || data == null || data.toString()
                .isEmpty()
        ) {
            return BuyBulkEpisodeResult.BuyBulkEpisodeFail()
        }

        // The old total is read before it is overwritten, so the success result carries both the
        // old total and the new one. Any coin field missing from data is stored as 0.
        val beforeCoinTotal = userManager.getUserCoinTotal()
        userManager.setUserCoinTotal(data.optInt("user_coin_amt", 0))
        userManager.setUserBuyCoinTotal(data.optInt("user_coin_buy_amt", 0))
        userManager.setUserGiftCoinTotal(data.optInt("user_coin_gift_amt", 0))

        // The purchase count is incremented by one only when ixroDorFrom is not
        // IxroDorFrom.BULK_BUY.
        if (ixroDorFromInfo.ixroDorFrom != IxroDorFrom.BULK_BUY) {
            PurchaseMenuHelper.addPurchasedCount(productId, 1)
        }

        return BuyBulkEpisodeResult.BuyBulkEpisodeSuccess(
            responseTime,
            beforeCoinTotal,
            currentTotalCoinAmount = userManager.getUserCoinTotal()
        )
    }

    /**
     * Returns null only when "data" is absent; otherwise each missing field falls back to 0 or "",
     * so a result can exist with zero ids. Unlike buildBulkBuyResult, it writes nothing to
     * UserPreferences, and the coin totals travel only inside the result.
     */
    private fun parseCoinInfo(jsonObject: JSONObject): BuyEpisodeResult? {
        val data = jsonObject.optJSONObject("data") ?: return null
        val responseTime = DateUtils.formatResponseDate(jsonObject.optString("response_time"))
        val userTotalCoin = data.optInt("user_coin_amt", 0)
        val buyCoinTotal = data.optInt("user_coin_buy_amt", 0)
        val freeCoinTotal = data.optInt("user_coin_gift_amt", 0)
        val useType = data.optString("use_type", "")
        val productId = data.optLong("product_id", 0)
        val episodeId = data.optLong("episode_id", 0)
        val ticketType = data.optString("ticket_type", "")

        return BuyEpisodeResult(
            userTotalCoin,
            buyCoinTotal,
            freeCoinTotal,
            useType,
            productId,
            episodeId,
            ticketType,
            responseTime
        )
    }
}
