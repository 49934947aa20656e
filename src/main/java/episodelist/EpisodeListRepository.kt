/*
 * Fetches a product's episode list from the server and turns the JSON reply into a
 * ProductEpisodeListInfo. getProductEpisodeList bridges ApiClient's callback request into a
 * suspending call on the IO dispatcher, and one of the two Volley listeners resumes the coroutine.
 * On success, parseEpisodeList fills a ProductInfo field by field. It also writes the bulk-buy
 * count limit into a static field on ProductBulkBuyListActivity, so each parse that finds that key
 * overwrites the shared value.
 */
package episodelist

import app.common.utils.DateUtils
import bl.AppLog
import app.common.utils.TextUtil
import app.model.UnitType
import network.ApiClient
import app.product.domain.ProductEpisodeListRepository
import app.product.episode.ProductInfo
import com.android.volley.Response
import com.telnelor.fr.product.ProductBulkBuyListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class EpisodeListRepository : ProductEpisodeListRepository {

    override suspend fun getProductEpisodeList(
        productId: Long,
        episodeSaleType: UnitType?
    ): ProductEpisodeListInfo? = withContext(Dispatchers.IO) {
        suspendCancellableCoroutine { continuation ->

            val paramMap = mutableMapOf("product_id" to "$productId")
            // episode_type is sent only when a sale type is given; a null type sends the product
            // id alone.
            episodeSaleType?.let {
                paramMap += ("episode_type" to it.value)
            }
            ApiClient.getInstance().getProductEpisodes(paramMap, Response.Listener { response ->
                AppLog.debug(" !!!!! Request OK !!!!! ")
                AppLog.debug(response.toString())
                // The listener's result becomes the coroutine's result, so a null from
                // parseEpisodeList reaches the caller as a null return rather than an error.
                return@Listener continuation.resume(parseEpisodeList(response, productId))
            }, Response.ErrorListener { error ->
                AppLog.error(error.toString())
                AppLog.recordThrowable(error)
                // The Volley error is logged and recorded, but callers receive a generic Exception
                // that names only the product id.
                return@ErrorListener continuation.resumeWithException(Exception("Fail to get episode list $productId"))
            })
        }
    }

    private fun parseEpisodeList(resp: JSONObject, productId: Long): ProductEpisodeListInfo? {
        // A reply whose "data" is absent or blank gives null, while a failure later in parsing
        // still gives a result with zero limits.
        if (TextUtil.isBlankOrNullString(resp.optString("data"))) {
            AppLog.error(resp.toString())
            return null
        }
        val product = ProductInfo().apply {
            this.productId = productId
        }
        // This is declared outside the try so the fallback return can still carry the timestamp if
        // parsing fails after it is set.
        var responseTimestamp = 0L
        try {
            val data = resp.getJSONObject("data")
            val responseTime = DateUtils.formatResponseDate(resp.optString("response_time"))
            responseTimestamp = DateUtils.parseResponseDate(responseTime).time
            // The timestamp above is computed even without this key; only the scheduled time
            // depends on response_time being present and non-null.
            if (resp.has("response_time") && !resp.isNull("response_time")) {
                product.setScheduledAt(responseTime)
            }
            // Each optional key below is read only when it is present, non-null and its string
            // form is not blank, so absent keys leave the ProductInfo defaults unchanged.
            if (data.has("episode_type") && !data.isNull("episode_type")) {
                if (!TextUtil.isBlankOrNullString(data.optString("episode_type", ""))) {
                    val productTypeValue = data.optString("episode_type", "")
                    val productType = UnitType.findByValue(productTypeValue)
                    product.productType = productType
                }
            }
            if (data.has("product") && !data.isNull("product")) {
                if (!TextUtil.isBlankOrNullString(data.optString("product", ""))) {
                    product.parseJson(data.optJSONObject("product"))
                }
            }
            if (data.has("episode_list") && !data.isNull("episode_list")) {
                if (!TextUtil.isBlankOrNullString(data.optString("episode_list", ""))) {
                    product.parseEpisodes(product, data.getJSONArray("episode_list"))
                }
            }
            if (data.has("bulk_buy_count_limit") && !data.isNull("bulk_buy_count_limit")) {
                if (!TextUtil.isBlankOrNullString(data.optString("bulk_buy_count_limit", ""))) {
                    // optInt falls back to 100 for a non-numeric value, and the check below maps
                    // zero or negatives to 100 too: "0" becomes 100, "25" stays 25.
                    ProductBulkBuyListActivity.MAX_SELECT_COUNT =
                        data.optInt("bulk_buy_count_limit", 100)
                    if (ProductBulkBuyListActivity.MAX_SELECT_COUNT <= 0) {
                        ProductBulkBuyListActivity.MAX_SELECT_COUNT = 100
                    }
                }
            }
            if (data.has("buy_bulk_bonus_banner_path") && !data.isNull("buy_bulk_bonus_banner_path")) {
                if (!TextUtil.isBlankOrNullString(data.optString("buy_bulk_bonus_banner_path", ""))) {
                    product.setBuyBulkBonusBannerPath(
                        data.optString("buy_bulk_bonus_banner_path", ""))
                }
            }
            if (data.has("buy_bulk_bonus") && !data.isNull("buy_bulk_bonus")) {
                if (!TextUtil.isBlankOrNullString(data.optString("buy_bulk_bonus", ""))) {
                    product.parseBuyBulkBonuses(data.optJSONArray("buy_bulk_bonus"))
                }
            }
            if (data.has("is_rental_product") && !data.isNull("is_rental_product")) {
                if (!TextUtil.isBlankOrNullString(data.optString("is_rental_product", ""))) {
                    product.setBonusFlag(data.optString("is_rental_product", "N"))
                }
            }
            product.parseBannerInfo(data)
            product.parseGiftTicket(data)
            product.jsonText = data.toString()
            // A missing, null or blank bulk_buy_coin_limit gives 0, and optInt also gives 0 for a
            // non-numeric value.
            val reservationBuyLimit =
                if (data.has("bulk_buy_coin_limit") && !data.isNull("bulk_buy_coin_limit") && !TextUtil.isBlankOrNullString(
                        data.optString("bulk_buy_coin_limit", "")
                    )
                )
                    data.optInt( "bulk_buy_coin_limit", 0)
                else 0
            val coinLimit =
                if (data.has("coin_limit") && !data.isNull("coin_limit") && !TextUtil.isBlankOrNullString(
                        data.optString("coin_limit", "")
                    )
                )
                    data.optInt("coin_limit", 0)
                else 0
            return ProductEpisodeListInfo(product, reservationBuyLimit, coinLimit, responseTimestamp)
        } catch (e: Exception) {
            AppLog.error(e.toString())
            AppLog.recordThrowable(Exception(e.toString()))
        }
        // This is reached only after a caught exception, so both limits are reported as 0.
        return ProductEpisodeListInfo(product, 0, 0, responseTimestamp)
    }
}
