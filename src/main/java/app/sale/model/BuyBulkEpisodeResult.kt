/*
 * Outcome of a bulk episode purchase: success carries the server response time and coin totals
 * before and after; failure may carry an API error code.
 */
package app.sale.model

import network.ApiClient

sealed class BuyBulkEpisodeResult {
    data class BuyBulkEpisodeSuccess(
        val responseTime: String,
        val beforeCoinTotalAmount: Int,
        val currentTotalCoinAmount: Int
    ) : BuyBulkEpisodeResult()

    /**
     * The error code defaults to null, so a failure can be built without one.
     */
    data class BuyBulkEpisodeFail(
        val errorCode: ApiClient.ErrorCode? = null
    ) : BuyBulkEpisodeResult()
}
