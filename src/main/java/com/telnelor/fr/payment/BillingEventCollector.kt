/*
 * Turns billing connection states into actions on the payment activity. A successful setup starts
 * a query for in-app purchases through the activity's view model. A failed setup is logged and
 * closes the activity. A disconnect is only reported to analytics, and a new connection attempt
 * cancels the activity's pending work.
 */
package com.telnelor.fr.payment

import analytics.Analytics
import app.billing.ConnectionState
import com.android.billingclient.api.BillingClient
import kotlinx.coroutines.flow.FlowCollector
import bl.AppLog

/** Reacts to billing connection state changes. */
private class BillingEventCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
) : FlowCollector<ConnectionState> {
    override suspend fun emit(value: ConnectionState) {
        // Idle needs no action, and Connecting calls cancelAll before any result arrives.
        when (value) {
            is ConnectionState.Connected -> {
                val responseCode = value.billingResult
                AppLog.recordNonFatal("onBillingSetupFinished responseCode : " + responseCode.responseCode)
                // Any code other than OK ends the flow here, so no purchase query runs on a
                // connection that failed to set up.
                if (responseCode.responseCode != BillingClient.BillingResponseCode.OK) {
                    Analytics.logErrorEvent(
                        Analytics.EventName.BUY_COIN_AND_EPISODE_SETUP_FINISH_ERROR,
                        "onBillingSetupFinished - Response Code Fail",
                    )
                    PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
                    return
                }
                // Continues the flow by asking the activity's view model for INAPP purchases only.
                activity.getViewModelOf().queryPurchases(BillingClient.ProductType.INAPP)
            }
            is ConnectionState.Disconnected -> {
                Analytics.logErrorEvent(
                    Analytics.EventName.BUY_COIN_AND_EPISODE_DISCONNECT,
                    "onBillingServiceDisconnected",
                )
            }
            is ConnectionState.Connecting -> activity.cancelAll()
            is ConnectionState.Idle -> Unit
        }
    }
}
