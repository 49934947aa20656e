/*
 * Sends analytics events for the special-offer bottom sheet when it is viewed, closed, or its paid
 * option is clicked. Each public method first sorts the user's coin balance against the price into
 * lack, enough or after-charged. It then builds the same string-valued parameter map and logs the
 * event variant that matches the sorted case. The class holds no state, and each call reads only
 * its two arguments, so calls can come in any order.
 */
package app.ixrodor

import analytics.AnalyticsTracker
import analytics.Analytics
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import app.sale.model.IxroDorInfo
import app.sale.model.ProductKind

class SpecialOfferFgaLogger {

    /**
     * An intermediate record gathered from the view state and sale info, then flattened into the
     * analytics map; need holds the coin shortfall, never below zero.
     */
    data class SpecialOfferBottomSheetFgaParams(
        val coin: Int,
        val timeTicket: Int,
        val giftTicket: Int,
        val need: Int,
        val productId: Long,
        val current: Int,
        val productType: ProductKind,
        val productTitle: String,
        val from: IxroDorFrom
    )

    /**
     * The three log methods differ only in which event names they pick for each purchase state.
     */
    fun logCloseSheet(info: IxroDorInfo, state: SpecialOfferViewModel.BeforeBuy) {
        val purchaseState = resolveBuyState(state, info.fromInfo)
        val params = buildAnalyticsParams(info, state)

        when (purchaseState) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLOSE_SHEET_SPECIAL_OFFER_LACK, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLOSE_SHEET_SPECIAL_OFFER_ENOUGH, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLOSE_SHEET_SPECIAL_OFFER_CHARGED, params)
            else -> {}
        }
    }

    fun logClickPaidOption(info: IxroDorInfo, state: SpecialOfferViewModel.BeforeBuy) {
        val purchaseState = resolveBuyState(state, info.fromInfo)
        val params = buildAnalyticsParams(info, state)

        when (purchaseState) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLK_SHEET_SPECIAL_OFFER_LACK_PAID_OPT, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLK_SHEET_SPECIAL_OFFER_ENOUGH_PAID_OPT, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(
                    Analytics.EventName.CLK_SHEET_SPECIAL_OFFER_CHARGED_PAID_OPT, params)
            else -> {}
        }
    }

    fun logViewSheet(info: IxroDorInfo, state: SpecialOfferViewModel.BeforeBuy) {
        val purchaseState = resolveBuyState(state, info.fromInfo)
        val params = buildAnalyticsParams(info, state)

        when (purchaseState) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(
                    Analytics.EventName.VIEW_SHEET_SPECIAL_OFFER_LACK, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(
                    Analytics.EventName.VIEW_SHEET_SPECIAL_OFFER_ENOUGH, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(
                    Analytics.EventName.VIEW_SHEET_SPECIAL_OFFER_CHARGED, params)
            else -> {}
        }
    }

    /**
     * A balance equal to the price counts as enough. For example, 100 coins against a price of 100
     * gives COIN_ENOUGH, or AFTER_COIN_CHARGED if the coin-charged flag is set. The flag is
     * checked only when the balance covers the price, so 90 coins against 100 gives COIN_LACK even
     * after a charge.
     */
    private fun resolveBuyState(
        state: SpecialOfferViewModel.BeforeBuy,
        fromInfo: IxroDorFromInfo
    ): CoinPurchaseState {
        return if (state.userItemStatus.userItems.userCoinTotal >= state.totalPrice) {
            if (fromInfo.isCoinCharged)
                CoinPurchaseState.AFTER_COIN_CHARGED
            else
                CoinPurchaseState.COIN_ENOUGH
        } else {
            CoinPurchaseState.COIN_LACK
        }
    }

    private fun buildAnalyticsParams(
        info: IxroDorInfo,
        state: SpecialOfferViewModel.BeforeBuy
    ): HashMap<Analytics.ParamKey, Any> {
        // need is price minus balance, clamped at zero. For example, a price of 120 with 50 coins
        // gives 70, and with 200 coins gives 0.
        val params = SpecialOfferBottomSheetFgaParams(
            state.userItemStatus.userItems.userCoinTotal,
            state.userItemStatus.userItems.timeTicketAmount,
            state.userItemStatus.userItems.giftTicketAmount,
            Math.max(state.totalPrice - state.userItemStatus.userItems.userCoinTotal, 0),
            state.productId,
            state.episodeOrder,
            info.ixroDorSaleType,
            state.productTitle,
            info.fromInfo.ixroDorFrom
        )

        // Every value is sent as a String, even though the map's value type is Any. Numbers go
        // through toString, and the product type and origin go through their value property.
        return hashMapOf(
            Analytics.ParamKey.COIN to params.coin.toString(),
            Analytics.ParamKey.TIME_TICKET to params.timeTicket.toString(),
            Analytics.ParamKey.GIFT_TICKET to params.giftTicket.toString(),
            Analytics.ParamKey.NEED to params.need.toString(),
            Analytics.ParamKey.PRODUCT_ID to params.productId.toString(),
            Analytics.ParamKey.CURRENT to params.current.toString(),
            Analytics.ParamKey.PRODUCT_TYPE to params.productType.value,
            Analytics.ParamKey.PRODUCT_TITLE to params.productTitle,
            Analytics.ParamKey.FROM to params.from.value
        )
    }
}
