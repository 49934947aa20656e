/*
 * Handles the product details query for the item being bought. A failed query shows an error
 * message whose callback finishes the activity, and an empty result finishes it at once. Otherwise
 * the first product is stored on the activity's paymentInfo, and the screen for the current
 * payment mode is refreshed. Loading states are ignored.
 */
package com.telnelor.fr.payment

import analytics.Analytics
import bl.AppLog
import app.res.AppResourceIds
import app.billing.ProductDetailsResult
import com.android.billingclient.api.BillingClient
import com.telnelor.fr.base.PurchaseType
import kotlinx.coroutines.flow.FlowCollector

private class ProductDetailsCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
) : FlowCollector<ProductDetailsResult> {
    override suspend fun emit(value: ProductDetailsResult) {
        when (value) {
            is ProductDetailsResult.ProductDetailsLoading -> Unit
            is ProductDetailsResult.ProductDetailsResponse -> {
                val responseCode = value.billingResult
                val productDetailsList = value.productDetails
                AppLog.recordNonFatal("Query ProductDetails responseCode : " + responseCode.responseCode)
                if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                    // The message appends "Error Code = " and the numeric response code. The
                    // activity finishes only when the message's callback runs, not right after the
                    // message is shown.
                    activity.showMessage(
                        activity.getString(AppResourceIds.StringRes.billing_error_message) + "\nError Code = " + responseCode.responseCode,
                    ) {
                        dismissWithError(activity)
                    }
                    Analytics.logErrorEvent(
                        Analytics.EventName.BUY_COIN_AND_EPISODE_ERROR,
                        """
                            [ mBillingClient.queryProductDetailsAsync ]
                            responseCode : ${responseCode.responseCode} \n
                            productDetailsList : $productDetailsList
                        """.trimIndent(),
                    )
                    return
                }
                // An OK response can still carry no products, and that case finishes with the
                // default result instead of reading index 0.
                if (productDetailsList.isEmpty()) {
                    AppLog.recordNonFatal("Query ProductDetails productDetailsList.size <= 0")
                    PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
                    return
                }
                // Only the first entry is used, because the purchases step queries details for a
                // single item code.
                val productDetails = productDetailsList[0]
                // paymentInfo must already exist here, and the !! throws if it is null.
                activity.paymentInfo!!.productDetails = productDetails
                // Modes outside the four coin modes have no screen to refresh, so they finish the
                // activity.
                when (activity.paymentModeType) {
                    PurchaseType.COIN_AND_EPISODE_BULK_BUY -> PaymentBuyCoinAndEpisodeActivity.updateEpisodeTitleFromUi(activity)
                    PurchaseType.COIN_AND_EPISODE -> PaymentBuyCoinAndEpisodeActivity.refreshBuyCoinAndEpisodeUiFromUi(activity)
                    PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> PaymentBuyCoinAndEpisodeActivity.refreshPreOrderUiFromUi(activity)
                    PurchaseType.COIN -> PaymentBuyCoinAndEpisodeActivity.refreshBuyCoinUiFromUi(activity)
                    else -> PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
                }
            }
        }
    }

    /**
     * Finishes the activity with the default result when the error message's callback fires.
     */
    private fun dismissWithError(activity: PaymentBuyCoinAndEpisodeActivity) {
        PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
    }
}
