/*
 * Models the outcome of a bulk purchase check: success carries the pre-purchase product plus three
 * flags that default to false, and failure carries only a message.
 */
package app.sale.model

import com.telnelor.fr.payment.domain.ProductBeforeBuy

sealed class BulkBuyResult {
    data class BulkBuySuccess(
        val productBeforeBuy: ProductBeforeBuy,
        val isNotSaleProduct: Boolean = false,
        val isNotEnoughCoin: Boolean = false,
        val isBulkCoinPriceExceedCoinLimit: Boolean = false
    ) : BulkBuyResult()

    data class BulkBuyFailure(
        val message: String
    ) : BulkBuyResult()
}
