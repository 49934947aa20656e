/*
 * Applies the server's response to an episode purchase request. An exception is logged and ends
 * the activity, with a Volley error mapped to an API error code. A missing result ends the
 * activity with the default result. A present result updates the stored coin totals, applies
 * episode access and completes the flow.
 */
package com.telnelor.fr.payment

import analytics.Analytics
import analytics.UserPreferences
import app.ixrodor.BuyEpisodeUiState
import network.ApiClient
import com.android.volley.VolleyError
import com.telnelor.fr.base.PurchaseType
import kotlinx.coroutines.flow.FlowCollector

private class ProductRequestCollector(
    private val activity: PaymentBuyCoinAndEpisodeActivity,
) : FlowCollector<BuyEpisodeUiState> {
    override suspend fun emit(value: BuyEpisodeUiState) {
        // An exception takes priority, so any result in the same state is ignored.
        value.exception?.let {
            Analytics.logErrorEvent(
                Analytics.EventName.BUY_COIN_AND_EPISODE_REQUEST_ERROR,
                it.toString(),
            )
            when (it) {
                is VolleyError -> PaymentBuyCoinAndEpisodeActivity.finishWithErrorCode(
                    activity,
                    ApiClient.toErrorCode(it),
                )
                else -> PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
            }
            return
        }
        val res = value.result ?: run {
            PaymentBuyCoinAndEpisodeActivity.finishWithDefault(activity)
            return
        }
        // All three coin totals are saved before completeFlow runs, so the stored balances already
        // reflect this purchase.
        UserPreferences.getInstance().setUserCoinTotal(res.coinTotal)
        UserPreferences.getInstance().setUserBuyCoinTotal(res.buyCoinTotal)
        UserPreferences.getInstance().setUserGiftCoinTotal(res.giftCoinTotal)
        PaymentBuyCoinAndEpisodeActivity.applyEpisodeAccessResult(activity, res)
        PaymentBuyCoinAndEpisodeActivity.completeFlow(activity)
        // Only the single coin-and-episode mode marks the first coin-and-ticket purchase as
        // complete.
        if (activity.paymentModeType == PurchaseType.COIN_AND_EPISODE) {
            UserPreferences.getInstance().isFirstBuyCoinAndTicketComplete = true
        }
    }
}
