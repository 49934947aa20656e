/*
 * Models pack purchase state as idle, a failure with an optional API error code, or a success
 * carrying the bought pack item.
 */
package app.sale.model

import network.ApiClient
import com.telnelor.fr.payment.domain.PackItemBuy

sealed class BuyPackResult {
    object BuyPackIdle: BuyPackResult()

    data class BuyPackFail(
        val errorCode: ApiClient.ErrorCode? = null
    ): BuyPackResult()

    data class BuyPackSuccess(
        val packItemBuy: PackItemBuy
    ): BuyPackResult()
}
