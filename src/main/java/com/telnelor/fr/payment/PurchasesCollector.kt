/*
 * Checks existing purchases before a new buy. A purchase whose products include the current item
 * code goes to the consume retry path. Otherwise, for the four coin modes, product details are
 * queried for that item code, and other modes do nothing.
 */
package com.telnelor.fr.payment

import app.billing.PurchasesResult
import com.android.billingclient.api.BillingClient
import com.telnelor.fr.base.PurchaseType
import kotlinx.coroutines.flow.FlowCollector

private class PurchasesCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
) : FlowCollector<PurchasesResult> {
    override suspend fun emit(value: PurchasesResult) {
        when (value) {
            is PurchasesResult.PurchasesQueryResponse -> {
                val result = value.purchasesResult
                // Only the first purchase listing the item code is retried, and any other
                // purchases are left as they are.
                val matchedPurchase = result.purchasesList.firstOrNull { purchase ->
                    purchase.products.contains(activity.paymentInfo?.itemCode)
                }
                // Returning here skips the product details query, so a retried purchase never
                // leads to a second buy in this pass.
                if (matchedPurchase != null) {
                    PaymentBuyCoinAndEpisodeActivity.retryPurchaseConsumeFromUi(activity, matchedPurchase)
                    return
                }
                when (activity.paymentModeType) {
                    PurchaseType.COIN_AND_EPISODE_BULK_BUY,
                    PurchaseType.COIN_AND_EPISODE_PRE_ORDER,
                    PurchaseType.COIN_AND_EPISODE,
                    PurchaseType.COIN,
                    -> activity
                        .getViewModelOf()
                        .queryProductDetails(
                            BillingClient.ProductType.INAPP,
                            listOf(activity.paymentInfo!!.itemCode),
                        )
                    else -> Unit
                }
            }
            else -> Unit
        }
    }
}
