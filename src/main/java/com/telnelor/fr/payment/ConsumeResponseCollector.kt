/*
 * Decides what follows once a purchase has been consumed in the billing library. The consume
 * result is logged, and a failure is also reported to analytics. Then the activity either finishes
 * a consume retry or, depending on the payment mode, moves to the server request for that mode.
 * The activity's paymentInfo, paymentModeType and lastError are read as shared state, so they must
 * be set before a consume response arrives.
 */
package com.telnelor.fr.payment

import analytics.Analytics
import app.billing.ConsumeResult
import bl.AppLog
import com.android.billingclient.api.BillingClient
import com.telnelor.fr.base.PurchaseType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

private class ConsumeResponseCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
    private val scope: CoroutineScope,
) : FlowCollector<ConsumeResult> {
    override suspend fun emit(value: ConsumeResult) {
        when (value) {
            is ConsumeResult.ConsumeResponse -> {
                val billingResult = value.billingResult
                val purchaseToken = value.purchaseToken
                AppLog.recordNonFatal("mConsumeResponseListener responseCode : " + billingResult.responseCode)
                AppLog.debug("{$purchaseToken}")
                // A non-OK consume is reported but does not stop the flow, and the steps below run
                // the same way as after OK.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Analytics.logErrorEvent(
                        Analytics.EventName.BUY_COIN_AND_EPISODE_CONSUME_ERROR,
                        """
                            [ mConsumeResponseListener.BillingResult - ERROR ]
                            (responseCode) : ${billingResult.responseCode} \n\n 
                            (isConsumeRetryMode) : ${activity.paymentInfo!!.isConsumeRetryMode} \n\n 
                            (json) : ${activity.paymentInfo!!.purchase?.originalJson} \n\n 
                            (purchaseToken) : $purchaseToken \n\n 
                        """.trimIndent(),
                    )
                }
                // A consume retry ends through its own path and never starts a new server request.
                if (activity.paymentInfo!!.isConsumeRetryMode) {
                    PaymentBuyCoinAndEpisodeActivity.finishConsumeRetryFromUi(activity)
                    return
                }
                // Each coin mode checks lastError first. A stored error finishes the activity with
                // that code, and otherwise the mode's next step runs: for example,
                // COIN_AND_EPISODE with no error calls startBuyEpisodeRequest.
                when (activity.paymentModeType) {
                    PurchaseType.COIN_AND_EPISODE_BULK_BUY -> {
                        val err = activity.lastError
                        if (err != null) {
                            PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(activity, err)
                        } else {
                            PaymentBuyCoinAndEpisodeActivity.startBulkBuyRequest(activity)
                        }
                    }
                    PurchaseType.COIN_AND_EPISODE_PRE_ORDER -> {
                        val err = activity.lastError
                        if (err != null) {
                            PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(activity, err)
                        } else {
                            PaymentBuyCoinAndEpisodeActivity.startPreOrderRequest(activity)
                        }
                    }
                    PurchaseType.COIN_AND_EPISODE -> {
                        val err = activity.lastError
                        if (err != null) {
                            PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(activity, err)
                        } else {
                            PaymentBuyCoinAndEpisodeActivity.startBuyEpisodeRequest(activity)
                        }
                    }
                    // Plain coins have no further request step, so a clean consume goes straight
                    // to completeFlow.
                    PurchaseType.COIN -> {
                        val err = activity.lastError
                        if (err != null) {
                            PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(activity, err)
                        } else {
                            PaymentBuyCoinAndEpisodeActivity.completeFlow(activity)
                        }
                    }
                    else -> PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
                }
            }
            else -> Unit
        }
    }
}
