/*
 * Fetches the pre-purchase details for a bulk episode buy from the server and turns the reply into
 * a BulkBuyResult. getProductBeforeBuy switches to the IO dispatcher and sends the request through
 * the callback-based client, then suspends until a callback resumes it. The parser object handed
 * to the client maps the JSON through parseProductBeforeBuy. On a success result, the coin totals
 * and ticket count are written into user preferences before the coroutine resumes. Failure results
 * and network errors reach the caller as exceptions thrown from the suspend call.
 */
package app.payment

import analytics.Analytics
import analytics.UserPreferences
import bl.AppLog
import app.common.utils.GsonJsonParser
import app.common.utils.JsonConverter
import app.common.utils.isNullOrEmptyJson
import app.network.ParsedJsonRequest
import app.model.UnitType
import network.ApiClient
import app.sale.model.BulkIxroDorRepository
import com.telnelor.fr.payment.domain.ProductBeforeBuy
import app.sale.model.BulkBuyResult
import com.telnelor.fr.vo.product.episode.BonusDistributionTypeAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Every dependency has a default singleton or dispatcher, so callers may pass none, and any of
 * them can be swapped by passing a replacement.
 */
class DefaultProductBeforeBuyRepository(
    private val httpRequestManager: ApiClient = ApiClient.getInstance(),
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val jsonParser: JsonConverter = GsonJsonParser(
        BonusDistributionTypeAdapter()
    ),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : BulkIxroDorRepository {

    override suspend fun getProductBeforeBuy(
        productId: Long,
        episodeIds: List<Long>,
        episodeType: UnitType,
        bulkBonusCoin: Int,
        isSpecialOffer: Boolean,
    ): BulkBuyResult = withContext(ioDispatcher) {
        // Bridges the callback API into the coroutine: the request callbacks below resume this
        // continuation.
        suspendCancellableCoroutine<BulkBuyResult> { cont ->
            httpRequestManager.getProductBeforeBuy(
                productId,
                mapOf(
                    "product_id" to productId.toString(),
                    "episode_ids" to joinEpisodeIds(episodeIds),
                    "episode_type" to episodeType.value,
                    "bulk_bonus_coin" to bulkBonusCoin.toString(),
                    "is_special_offer" to isSpecialOffer.toString(),
                ),
                { response ->
                    val result = response as BulkBuyResult
                    // Success also covers the not-for-sale, not-enough-coin and over-limit
                    // statuses, which only set flags, so the user's totals are refreshed in those
                    // cases too. Preferences are updated before resuming, so the caller already
                    // sees the new totals.
                    if (result is BulkBuyResult.BulkBuySuccess) {
                        updateUserFromBuy(result.productBeforeBuy)
                        cont.resume(result)
                    } else if (result is BulkBuyResult.BulkBuyFailure) {
                        // A failure result is turned into a plain Exception carrying its message,
                        // so callers must catch it rather than check the result type.
                        cont.resumeWithException(Exception(result.message))
                    }
                },
                object : ParsedJsonRequest.ResponseParser<BulkBuyResult?> {
                    // Hands the raw reply to parseProductBeforeBuy; a null return means the reply
                    // had no "data" object.
                    override fun parse(responseJson: JSONObject?): BulkBuyResult? =
                        parseProductBeforeBuy(responseJson)
                },
                { error ->
                    val statusCode = error.networkResponse?.statusCode
                    val message = error.message
                    AppLog.error("product before buy error($statusCode): $message")
                    cont.resumeWithException(
                        Exception("product before buy error($statusCode): $message")
                    )
                },
            )
        }
    }

    /**
     * Builds the comma-separated query value, e.g. [3, 7, 12] becomes "3,7,12" and an empty list
     * becomes "".
     */
    private fun joinEpisodeIds(episodeIds: List<Long>): String {
        return episodeIds.joinToString(",")
    }

    // Returns null when the response has no "data" object; maps the response status to a result.
    private fun parseProductBeforeBuy(responseJson: JSONObject?): BulkBuyResult? {
        val jsonData = responseJson?.optJSONObject("data")
        if (jsonData == null) {
            return null
        }

        // A "data" object that is present but empty is reported to analytics and treated as a
        // failure instead of being deserialized.
        if (jsonData.isNullOrEmptyJson()) {
            Analytics.logEvent(
                Analytics.EventName.EPISODES_BEFORE_BUY_BULK_EMPTY_DATA
            )
            return BulkBuyResult.BulkBuyFailure(
                message = "Failed to parse product before buy api response"
            )
        }

        // Deserialization uses the Gson-based parser configured with the bonus distribution
        // adapter.
        val productBeforeBuy = jsonParser.fromJsonClass(
            jsonData.toString(),
            ProductBeforeBuy::class.java
        )
        // A reply without "status" falls back to the UNKNOWN code, which matches no named case
        // below and so ends in the else failure branch.
        val statusCode = responseJson.optInt("status", ApiClient.ResultCode.UNKNOWN.code)
        val resultCode = ApiClient.ResultCode.fromCode(statusCode)

        // The body is parsed before the status is checked, so even failure statuses need a body
        // that deserializes; a null from the parser throws here.
        val baseResult = BulkBuyResult.BulkBuySuccess(productBeforeBuy = productBeforeBuy!!)

        return when (resultCode) {
            ApiClient.ResultCode.SUCCEED -> baseResult

            // Not-for-sale stays a success result, so the caller still gets the product data, with
            // isNotSaleProduct set.
            ApiClient.ResultCode.NOT_SALE -> {
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED,
                    mapOf(
                        Analytics.ParamKey.PARAMS to "status:${resultCode?.value}"
                    )
                )
                baseResult.copy(isNotSaleProduct = true)
            }

            ApiClient.ResultCode.NOT_ENOUGH_COIN -> {
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED,
                    mapOf(
                        Analytics.ParamKey.PARAMS to "status:${resultCode?.value}"
                    )
                )
                baseResult.copy(isNotEnoughCoin = true)
            }

            // Unlike the flagged statuses, this one becomes a failure, and its analytics parameter
            // is the enum name instead of "status:<value>".
            ApiClient.ResultCode.PERMISSION_READABLE -> {
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED,
                    mapOf(
                        Analytics.ParamKey.PARAMS to ApiClient.ResultCode.PERMISSION_READABLE.name
                    )
                )
                BulkBuyResult.BulkBuyFailure(
                    message = "before buy api failed permission readable ${resultCode?.value}"
                )
            }

            // Exceeding the one-time bulk coin limit is still a success, marked by
            // isBulkCoinPriceExceedCoinLimit.
            ApiClient.ResultCode.OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN -> {
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED,
                    mapOf(
                        Analytics.ParamKey.PARAMS to ApiClient.ResultCode.OVERFLOW_BULK_BUY_ONE_TIME_LIMIT_COIN.name
                    )
                )
                baseResult.copy(isBulkCoinPriceExceedCoinLimit = true)
            }

            else -> {
                // Covers unlisted codes and a null from fromCode; a null code gives the message
                // suffix "status:null".
                Analytics.logEventWithParams(
                    Analytics.EventName.EPISODES_BEFORE_BUY_BULK_NOT_SUCCEED,
                    mapOf(
                        Analytics.ParamKey.PARAMS to "status:${resultCode?.value}"
                    )
                )
                BulkBuyResult.BulkBuyFailure(
                    message = "Failed to parse product before buy api response status:${resultCode?.value}"
                )
            }
        }
    }

    /**
     * Overwrites the stored totals with the server's amounts instead of adding to them, so
     * repeated calls leave the same values.
     */
    private fun updateUserFromBuy(productBeforeBuy: ProductBeforeBuy) {
        userManager.userCoinTotal = productBeforeBuy.userCoinAmount
        userManager.userBuyCoinTotal = productBeforeBuy.userCoinBuyAmount
        userManager.userGiftCoinTotal = productBeforeBuy.userCoinGiftAmount
        userManager.setUserDalriVanTicketCount(productBeforeBuy.dalriVanTotalAmount)
    }
}
