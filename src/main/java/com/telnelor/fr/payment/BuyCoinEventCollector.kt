/*
 * Handles the outcome of a bulk episode purchase. Success finishes the activity and hands it a
 * function that posts close events for the episode list and bulk-buy list screens. Failure
 * finishes it with the error code from the result.
 */
package com.telnelor.fr.payment

import analytics.NotificationCenter
import analytics.UserPreferences
import app.sale.model.BuyBulkEpisodeResult
import com.telnelor.fr.base.PurchaseType
import kotlinx.coroutines.flow.FlowCollector

private class BuyCoinEventCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
) : FlowCollector<BuyBulkEpisodeResult> {
    override suspend fun emit(value: BuyBulkEpisodeResult) {
        when (value) {
            is BuyBulkEpisodeResult.BuyBulkEpisodeSuccess -> {
                // The list-closing function is passed as a bound reference, so the finish helper
                // runs it rather than this collector.
                PaymentBuyCoinAndEpisodeActivity.finishWithRunnable(activity, ::closeEpisodeAndBulkBuyLists)
                if (activity.paymentModeType == PurchaseType.COIN_AND_EPISODE_BULK_BUY) {
                    UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete
                }
            }
            is BuyBulkEpisodeResult.BuyBulkEpisodeFail -> {
                PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(activity, value.errorCode)
            }
        }
    }

    /**
     * Posts two fixed event names, episode list first, so that listeners for those screens can
     * close.
     */
    private fun closeEpisodeAndBulkBuyLists() {
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_EPISODE_LIST_NOTIFICATION_EVENT_CLOSE")
        NotificationCenter.getInstance().postEvent("ACTIVITY_PRODUCT_BULK_BUY_LIST_NOTIFICATION_EVENT_CLOSE")
    }
}
