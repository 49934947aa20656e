/*
 * Logs analytics events for the bulk-buy bottom sheet being viewed, being closed, or having its
 * paid option clicked. Each public send method sorts the user's coin balance against the total
 * price into one of three states. It then builds the same parameter map from the sheet info and
 * the pre-purchase snapshot, and logs the event name for that state. The class holds no state, so
 * the methods can be called in any order and any number of times.
 */
package app.ixrodor

import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import app.sale.model.BulkBuyInfo
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import app.sale.model.ProductKind

class BulkBuyTracker {
    /**
     * Typed holder for the analytics values; it is built and read only inside
     * buildAnalyticsParams, where each value is turned into a map entry.
     */
    data class BulkBuyBottomSheetFgaParams(
        val coin: Int,
        val timeTicket: Int,
        val giftTicket: Int,
        val need: Int,
        val productId: Long,
        val current: Int,
        val productType: ProductKind,
        val productTitle: String,
        val from: IxroDorFrom,
        val amount: Int,
        val total: Int
    )

    /**
     * need is the coin shortfall, clamped at zero: a total price of 300 with 120 coins gives 180,
     * while 500 coins gives 0 rather than -200. amount is the number of episodes in this bulk
     * purchase, and total is totalPurchasableCount.
     */
    private fun buildAnalyticsParams(
        bulkBuyInfo: BulkBuyInfo,
        beforeBuy: BulkBuyViewModel.BeforeBuy
    ): HashMap<ParamKey, Any> {
        val fgaParams = BulkBuyBottomSheetFgaParams(
            coin = beforeBuy.userItemStatus.userItems.userCoinTotal,
            timeTicket = beforeBuy.userItemStatus.userItems.timeTicketAmount,
            giftTicket = beforeBuy.userItemStatus.userItems.giftTicketAmount,
            need = (beforeBuy.totalPrice - beforeBuy.userItemStatus.userItems.userCoinTotal).coerceAtLeast(0),
            productId = beforeBuy.productId,
            current = beforeBuy.episodeOrder,
            productType = bulkBuyInfo.ixroDorSaleType,
            productTitle = beforeBuy.productTitle,
            from = bulkBuyInfo.fromInfo.ixroDorFrom,
            amount = bulkBuyInfo.episodeVoList.size,
            total = bulkBuyInfo.totalPurchasableCount
        )

        /**
         * Counts and ids are sent as decimal strings; product type and origin are sent through
         * their value property, and the title is sent as it is.
         */
        return hashMapOf<ParamKey, Any>(
            ParamKey.COIN to fgaParams.coin.toString(),
            ParamKey.TIME_TICKET to fgaParams.timeTicket.toString(),
            ParamKey.GIFT_TICKET to fgaParams.giftTicket.toString(),
            ParamKey.NEED to fgaParams.need.toString(),
            ParamKey.CURRENT to fgaParams.current.toString(),
            ParamKey.PRODUCT_ID to fgaParams.productId.toString(),
            ParamKey.PRODUCT_TYPE to fgaParams.productType.value,
            ParamKey.PRODUCT_TITLE to fgaParams.productTitle,
            ParamKey.FROM to fgaParams.from.value,
            ParamKey.AMOUNT to fgaParams.amount.toString(),
            ParamKey.TOTAL to fgaParams.total.toString()
        )
    }

    /**
     * The coin balance decides first. With coins at or above the price, the state is
     * AFTER_COIN_CHARGED when fromInfo marks a coin charge, and COIN_ENOUGH otherwise. Any
     * shortfall gives COIN_LACK whatever the charge flag says, so 100 coins against a price of 100
     * is not a lack.
     */
    private fun resolveBuyState(
        beforeBuy: BulkBuyViewModel.BeforeBuy,
        fromInfo: IxroDorFromInfo
    ): CoinPurchaseState {
        return if (beforeBuy.userItemStatus.userItems.userCoinTotal >= beforeBuy.totalPrice) {
            if (fromInfo.isCoinCharged) {
                CoinPurchaseState.AFTER_COIN_CHARGED
            } else {
                CoinPurchaseState.COIN_ENOUGH
            }
        } else {
            CoinPurchaseState.COIN_LACK
        }
    }

    fun sendCloseSheetEvent(
        bulkBuyInfo: BulkBuyInfo,
        beforeBuy: BulkBuyViewModel.BeforeBuy
    ) {
        val state = resolveBuyState(beforeBuy, bulkBuyInfo.fromInfo)
        val params = buildAnalyticsParams(bulkBuyInfo, beforeBuy)
        // The parameters are the same in every state; only the close event name changes with the
        // state.
        when (state) {
            CoinPurchaseState.COIN_LACK -> Analytics.logEventWithParams(EventName.CLOSE_SHEET_GROUP_BUY_LACK, params)
            CoinPurchaseState.COIN_ENOUGH -> Analytics.logEventWithParams(EventName.CLOSE_SHEET_GROUP_BUY_ENOUGH, params)
            CoinPurchaseState.AFTER_COIN_CHARGED -> Analytics.logEventWithParams(EventName.CLOSE_SHEET_GROUP_BUY_CHARGED, params)
        }
    }

    fun sendClickPaidOptionEvent(
        bulkBuyInfo: BulkBuyInfo,
        beforeBuy: BulkBuyViewModel.BeforeBuy
    ) {
        val state = resolveBuyState(beforeBuy, bulkBuyInfo.fromInfo)
        val params = buildAnalyticsParams(bulkBuyInfo, beforeBuy)
        // Uses the same state and parameter logic as the close event, with the paid-option click
        // event names.
        when (state) {
            CoinPurchaseState.COIN_LACK -> Analytics.logEventWithParams(EventName.CLK_SHEET_GROUP_BUY_LACK_PAID_OPT, params)
            CoinPurchaseState.COIN_ENOUGH -> Analytics.logEventWithParams(EventName.CLK_SHEET_GROUP_BUY_ENOUGH_PAID_OPT, params)
            CoinPurchaseState.AFTER_COIN_CHARGED -> Analytics.logEventWithParams(EventName.CLK_SHEET_GROUP_BUY_CHARGED_PAID_OPT, params)
        }
    }

    fun sendViewSheetEvent(
        bulkBuyInfo: BulkBuyInfo,
        beforeBuy: BulkBuyViewModel.BeforeBuy
    ) {
        val state = resolveBuyState(beforeBuy, bulkBuyInfo.fromInfo)
        val params = buildAnalyticsParams(bulkBuyInfo, beforeBuy)
        // Uses the same state and parameter logic again, with the sheet-view event names.
        when (state) {
            CoinPurchaseState.COIN_LACK -> Analytics.logEventWithParams(EventName.VIEW_SHEET_GROUP_BUY_LACK, params)
            CoinPurchaseState.COIN_ENOUGH -> Analytics.logEventWithParams(EventName.VIEW_SHEET_GROUP_BUY_ENOUGH, params)
            CoinPurchaseState.AFTER_COIN_CHARGED -> Analytics.logEventWithParams(EventName.VIEW_SHEET_GROUP_BUY_CHARGED, params)
        }
    }
}
