/*
 * Logs analytics events for the reading purchase bottom sheet. Each public log method first sorts
 * the user's coin position into one of three statuses with resolveStatus. It then builds one
 * parameter map with buildFgaParams and sends the event name that matches that status. BuyMethod
 * is derived from the BeforeBuy state and the episode's read permission, and fgaName turns it plus
 * the status into the TYPE parameter. The class keeps no state, so its methods can be called in
 * any order, but the duration parameter depends on the clock at call time.
 */
package app.ixrodor

import analytics.Analytics
import app.common.utils.DateUtils
import app.model.ReadPermission
import app.sale.model.IxroDorFromInfo
import app.sale.model.IxroDorInfo
import app.sale.model.TicketType
import app.sale.model.ProductKind
import app.sale.model.IxroDorFrom

class IxroDorBottomSheetFgaLogger {
    /**
     * Each value pairs a free option, or none, with coin payment. fromBeforeBuy never returns
     * UNKNOWN, and fgaName maps UNKNOWN only to the string unknown.
     */
    enum class BuyMethod {
        UNKNOWN,
        WAIT_UNTIL_FREE_AND_COIN,
        WAIT_UNTIL_FREE_NOT_CHARGED_AND_COIN,
        TIME_TICKET_AND_COIN,
        GIFT_TICKET_AND_COIN,
        BULK_BUY_AND_COIN,
        COIN;

        fun fgaName(buyBottomSheetStatus: CoinPurchaseState): String {
            return when (buyBottomSheetStatus) {
                // Lacking coins gives the buy labels, e.g. TIME_TICKET_AND_COIN becomes
                // timeticket_coinbuy, while UNKNOWN falls to the else branch.
                CoinPurchaseState.COIN_LACK -> when (this) {
                    WAIT_UNTIL_FREE_AND_COIN -> "pal_coinbuy"
                    WAIT_UNTIL_FREE_NOT_CHARGED_AND_COIN -> "disabledpal_coinbuy"
                    TIME_TICKET_AND_COIN -> "timeticket_coinbuy"
                    GIFT_TICKET_AND_COIN -> "giftticket_coinbuy"
                    BULK_BUY_AND_COIN -> "bulkbuy_coinbuy"
                    COIN -> "coinbuy"
                    else -> "unknown"
                }

                // Enough coins and just-charged coins share the read labels, so only the event
                // name chosen in the log methods tells these two states apart.
                CoinPurchaseState.COIN_ENOUGH, CoinPurchaseState.AFTER_COIN_CHARGED -> when (this) {
                    WAIT_UNTIL_FREE_AND_COIN -> "pal_coinread"
                    WAIT_UNTIL_FREE_NOT_CHARGED_AND_COIN -> "disabledpal_coinread"
                    TIME_TICKET_AND_COIN -> "timeticket_coinread"
                    GIFT_TICKET_AND_COIN -> "giftticket_coinread"
                    BULK_BUY_AND_COIN -> "bulkbuy_coinread"
                    COIN -> "coinread"
                    else -> "unknown"
                }
            }
        }

        companion object {
            fun fromBeforeBuy(beforeBuy: IxroDorViewModel.BeforeBuy, useType: ReadPermission): BuyMethod {
                // A bulk-buy proposal wins over any free ticket type, so a user holding a time
                // ticket is still labelled BULK_BUY_AND_COIN here.
                if (beforeBuy.showBulkBuyProposal) {
                    return BULK_BUY_AND_COIN
                }
                return when (beforeBuy.freeItemType) {
                    TicketType.WAIT_UNTIL_FREE_TICKET -> WAIT_UNTIL_FREE_AND_COIN
                    TicketType.TIME_TICKET -> TIME_TICKET_AND_COIN
                    TicketType.GIFT_TICKET -> GIFT_TICKET_AND_COIN
                    TicketType.NONE -> {
                        val bar = beforeBuy.chargeBar
                        // With no free ticket, the disabled wait-until-free label needs four
                        // conditions: the WAIT_FREE_NOT_CHARGED permission, a charge bar, that bar
                        // not yet charged, and a non-null chargedAt. Failing any one gives plain
                        // COIN.
                        if (useType == ReadPermission.WAIT_FREE_NOT_CHARGED && bar != null && !bar.isCharged && bar.chargedAt != null) WAIT_UNTIL_FREE_NOT_CHARGED_AND_COIN else COIN
                    }
                }
            }
        }
    }

    /**
     * Typed snapshot of one event's parameters, filled by buildFgaParams before each value is
     * flattened to a string for Analytics.
     */
    data class IxroDorBottomSheetFgaParams(
        val coin: Int,
        val timeTicket: Int,
        val giftTicket: Int,
        val need: Int,
        val duration: Int,
        val type: String,
        val amount: Int,
        val productId: Long,
        val current: Int,
        val productType: ProductKind,
        val productTitle: String,
        val from: IxroDorFrom,
    )

    /**
     * COIN_LACK is checked first, so a user who has just charged but still holds fewer coins than
     * the price, e.g. 30 against 50, is reported as lacking, not charged. Equal amounts count as
     * enough.
     */
    private fun resolveStatus(beforeBuy: IxroDorViewModel.BeforeBuy, fromInfo: IxroDorFromInfo) =
        if (beforeBuy.userItemStatus.userItems.userCoinTotal < beforeBuy.totalPrice) {
            CoinPurchaseState.COIN_LACK
        } else if (fromInfo.isCoinCharged) {
            CoinPurchaseState.AFTER_COIN_CHARGED
        } else {
            CoinPurchaseState.COIN_ENOUGH
        }

    private fun buildFgaParams(
        status: CoinPurchaseState,
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ): HashMap<Analytics.ParamKey, Any> {
        val params = IxroDorBottomSheetFgaParams(
            coin = beforeBuy.userItemStatus.userItems.userCoinTotal,
            timeTicket = beforeBuy.userItemStatus.userItems.timeTicketAmount,
            giftTicket = beforeBuy.userItemStatus.userItems.giftTicketAmount,
            need = (beforeBuy.totalPrice - beforeBuy.userItemStatus.userItems.userCoinTotal).coerceAtLeast(0),
            duration = beforeBuy.chargeBar?.remainingHours(DateUtils.nowDate()) ?: 0,
            type = BuyMethod.fromBeforeBuy(beforeBuy, ixroDorInfo.episodeVO.useType).fgaName(status),
            amount = beforeBuy.totalPrice,
            productId = beforeBuy.productId,
            current = beforeBuy.episodeOrder,
            productType = ixroDorInfo.ixroDorSaleType,
            productTitle = beforeBuy.productTitle,
            from = ixroDorInfo.fromInfo.ixroDorFrom,
        )
        // A new map is built on each call. Every numeric value becomes a string, and the two enums
        // contribute their value property.
        return hashMapOf(
            Analytics.ParamKey.COIN to params.coin.toString(),
            Analytics.ParamKey.TIME_TICKET to params.timeTicket.toString(),
            Analytics.ParamKey.GIFT_TICKET to params.giftTicket.toString(),
            Analytics.ParamKey.NEED to params.need.toString(),
            Analytics.ParamKey.DURATION to params.duration.toString(),
            Analytics.ParamKey.TYPE to params.type,
            Analytics.ParamKey.AMOUNT to params.amount.toString(),
            Analytics.ParamKey.PRODUCT_ID to params.productId.toString(),
            Analytics.ParamKey.CURRENT to params.current.toString(),
            Analytics.ParamKey.PRODUCT_TYPE to params.productType.value,
            Analytics.ParamKey.PRODUCT_TITLE to params.productTitle,
            Analytics.ParamKey.FROM to params.from.value,
        )
    }

    fun logView(
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ) {
        // Status and params are recomputed on every log call, so they reflect BeforeBuy and the
        // clock at that moment.
        val status = resolveStatus(beforeBuy, ixroDorInfo.fromInfo)
        val params = buildFgaParams(status, ixroDorInfo, beforeBuy)
        // The status picks one of three view events, and all three receive the same parameter map.
        when (status) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(Analytics.EventName.VIEW_SHEET_READ_PRODUCT_LACK, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(Analytics.EventName.VIEW_SHEET_READ_PRODUCT_ENOUGH, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(Analytics.EventName.VIEW_SHEET_READ_PRODUCT_CHARGED, params)
        }
    }

    /**
     * Same flow as logView, sending the free-option click event for the current status.
     */
    fun logFreeOption(
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ) {
        val status = resolveStatus(beforeBuy, ixroDorInfo.fromInfo)
        val params = buildFgaParams(status, ixroDorInfo, beforeBuy)
        when (status) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_LACK_FREE_OPT, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_ENOUGH_FREE_OPT, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_CHARGED_FREE_OPT, params)
        }
    }

    /**
     * Paid-option click event, chosen by status like the others.
     */
    fun logPaidOption(
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ) {
        val status = resolveStatus(beforeBuy, ixroDorInfo.fromInfo)
        val params = buildFgaParams(status, ixroDorInfo, beforeBuy)
        when (status) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_LACK_PAID_OPT, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_ENOUGH_PAID_OPT, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_CHARGED_PAID_OPT, params)
        }
    }

    /**
     * Close event for the sheet, chosen by status.
     */
    fun logClose(
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ) {
        val status = resolveStatus(beforeBuy, ixroDorInfo.fromInfo)
        val params = buildFgaParams(status, ixroDorInfo, beforeBuy)
        when (status) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(Analytics.EventName.CLOSE_SHEET_READ_LACK_PRODUCT, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(Analytics.EventName.CLOSE_SHEET_READ_ENOUGH_PRODUCT, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(Analytics.EventName.CLOSE_SHEET_READ_CHARGED_PRODUCT, params)
        }
    }

    /**
     * Bulk-buy click event, chosen by status. Its TYPE parameter is whatever fromBeforeBuy derives
     * and is not forced to a bulk-buy label.
     */
    fun logBulkBuy(
        ixroDorInfo: IxroDorInfo,
        beforeBuy: IxroDorViewModel.BeforeBuy,
    ) {
        val status = resolveStatus(beforeBuy, ixroDorInfo.fromInfo)
        val params = buildFgaParams(status, ixroDorInfo, beforeBuy)
        when (status) {
            CoinPurchaseState.COIN_LACK ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_LACK_BULKBUY, params)
            CoinPurchaseState.COIN_ENOUGH ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_ENOUGH_BULKBUY, params)
            CoinPurchaseState.AFTER_COIN_CHARGED ->
                Analytics.logEventWithParams(Analytics.EventName.CLK_SHEET_READ_PRODUCT_CHARGED_BULKBUY, params)
        }
    }
}
