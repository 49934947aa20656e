/*
 * Sends analytics events for the coin purchase bottom sheet. Each public method turns a
 * CoinChargeInfo into a string parameter map through buildParams, then logs it under one fixed
 * event name. Sheet-level events pass no coin values, while option and success events pass the
 * chosen coin and bonus so the map also gets AMOUNT and TOTAL. The class keeps no state, so calls
 * can come in any order.
 */
package app.ixrodor

import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import app.common.utils.DateUtils
import app.sale.model.CoinChargeInfo
import app.sale.model.ProductKind
import app.sale.model.PurchaseType

class CoinChargeFgaLogger {

    /**
     * Groups the raw values read from CoinChargeInfo before buildParams converts each one to a
     * string.
     */
    data class CoinChargeBottomSheetFgaParams(
        val coin: Int,
        val timeTicket: Int,
        val giftTicket: Int,
        val need: Int,
        val duration: Int,
        val productId: Long,
        val current: Int,
        val productType: ProductKind,
        val productTitle: String,
        val from: PurchaseType,
        val type: String,
        val status: String,
    )

    fun logViewBuyCoinSheet(
        coinChargeInfo: CoinChargeInfo,
    ) {
        /**
         * Passing nulls leaves AMOUNT and TOTAL out of the map for this event.
         */
        val params = buildParams(coinChargeInfo, null, null)

        Analytics.logEventWithParams(
            EventName.VIEW_SHEET_BUY_COIN,
            params
        )
    }

    fun logBuyCoinSuccess(
        coinChargeInfo: CoinChargeInfo,
        coin: Int,
        additionalCoin: Int,
    ) {
        // The purchased coin and bonus become AMOUNT and TOTAL, alongside the same sheet fields
        // that the other events send.
        val params = buildParams(coinChargeInfo, coin, additionalCoin)

        Analytics.logEventWithParams(
            EventName.COIN_BUY_SUCCESS,
            params,
        )
    }

    fun logImpBuyCoinBanner(
        coinChargeInfo: CoinChargeInfo,
    ) {
        val params = buildParams(coinChargeInfo, null, null)

        Analytics.logEventWithParams(
            EventName.IMP_SHEET_BUY_COIN_BANNER,
            params
        )
    }

    fun logClickBuyCoinBanner(
        coinChargeInfo: CoinChargeInfo,
    ) {
        val params = buildParams(coinChargeInfo, null, null)

        Analytics.logEventWithParams(
            EventName.CLK_SHEET_BUY_COIN_BANNER,
            params
        )
    }

    fun logClickMinOption(
        coinChargeInfo: CoinChargeInfo,
        coin: Int,
        additionalCoin: Int,
    ) {
        val params = buildParams(coinChargeInfo, coin, additionalCoin)

        Analytics.logEventWithParams(
            EventName.CLK_SHEET_BUY_COIN_MIN_OPT,
            params
        )
    }

    fun logImpMinOption(
        coinChargeInfo: CoinChargeInfo,
        coin: Int,
        additionalCoin: Int,
    ) {
        val params = buildParams(coinChargeInfo, coin, additionalCoin)

        Analytics.logEventWithParams(
            EventName.IMP_SHEET_BUY_COIN_MIN_OPT,
            params
        )
    }

    fun logClickOfferOption(
        coinChargeInfo: CoinChargeInfo,
        coin: Int,
        additionalCoin: Int,
    ) {
        val params = buildParams(coinChargeInfo, coin, additionalCoin)

        Analytics.logEventWithParams(
            EventName.CLK_SHEET_BUY_COIN_OFFER_OPT,
            params
        )
    }

    fun logImpOfferOption(
        coinChargeInfo: CoinChargeInfo,
        coin: Int,
        additionalCoin: Int,
    ) {
        val params = buildParams(coinChargeInfo, coin, additionalCoin)

        Analytics.logEventWithParams(
            EventName.IMP_SHEET_BUY_COIN_OFFER_OPT,
            params
        )
    }

    fun logCloseBuyCoinSheet(
        coinChargeInfo: CoinChargeInfo,
    ) {
        val params = buildParams(coinChargeInfo, null, null)

        Analytics.logEventWithParams(
            EventName.CLOSE_SHEET_BUY_COIN,
            params
        )
    }

    /**
     * Reads the user's items, lack amount, product and bonus info from the charge data, then maps
     * every field to its ParamKey as a string.
     */
    private fun buildParams(
        coinChargeInfo: CoinChargeInfo,
        coin: Int?,
        additionalCoin: Int?,
    ): HashMap<ParamKey, String> {
        val coinChargeBar = coinChargeInfo.coinCharge
        // COIN carries the user's total held coins, not the coin argument, which goes to AMOUNT
        // instead.
        val realAmount = coinChargeBar.userItems.userCoinTotal
        val timeTicketAmount = coinChargeBar.userItems.timeTicketAmount
        val giftTicketAmount = coinChargeBar.userItems.giftTicketAmount

        val need = coinChargeBar.lackCoinAmount
        val chargeBar = coinChargeInfo.chargeBar

        // Remaining hours of the charge bar measured from now; with no charge bar the duration is
        // 0.
        val duration = chargeBar?.remainingHours(DateUtils.nowDate()) ?: 0
        val productId = coinChargeInfo.productId
        val current = coinChargeInfo.episodeOrder
        val productType = coinChargeBar.ixroDorSaleType
        val productTitle = coinChargeInfo.productTitle
        val from = coinChargeInfo.coinChargeFrom
        // The bonus distribution type is logged by its value string.
        val type = coinChargeBar.bonusDistributionType.value
        // A missing banner logs an empty status rather than leaving the key out.
        val status = coinChargeBar.banner?.title ?: ""

        val fgaParams = CoinChargeBottomSheetFgaParams(
            coin = realAmount,
            timeTicket = timeTicketAmount,
            giftTicket = giftTicketAmount,
            need = need,
            duration = duration,
            productId = productId,
            current = current,
            productType = productType,
            productTitle = productTitle,
            from = from,
            type = type,
            status = status,
        )

        // Enum-like fields such as productType and from are logged by their value property;
        // numbers are converted with toString.
        val params = hashMapOf(
            ParamKey.COIN to fgaParams.coin.toString(),
            ParamKey.TIME_TICKET to fgaParams.timeTicket.toString(),
            ParamKey.GIFT_TICKET to fgaParams.giftTicket.toString(),
            ParamKey.NEED to fgaParams.need.toString(),
            ParamKey.DURATION to fgaParams.duration.toString(),
            ParamKey.PRODUCT_ID to fgaParams.productId.toString(),
            ParamKey.CURRENT to fgaParams.current.toString(),
            ParamKey.PRODUCT_TYPE to fgaParams.productType.value,
            ParamKey.PRODUCT_TITLE to fgaParams.productTitle,
            ParamKey.FROM to fgaParams.from.value,
            ParamKey.TYPE to fgaParams.type,
            ParamKey.STATUS to fgaParams.status,
        )

        // TOTAL is only added when both values are given, e.g. coin 100 and additionalCoin 20 give
        // AMOUNT "100" and TOTAL "120".
        if (coin != null) {
            params[ParamKey.AMOUNT] = coin.toString()

            if (additionalCoin != null) {
                params[ParamKey.TOTAL] = (coin + additionalCoin).toString()
            }
        }

        return params
    }
}
