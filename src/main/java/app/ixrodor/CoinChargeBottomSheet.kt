/*
 * Shows coin packages in a Compose bottom sheet, launches a payment activity for the package the
 * user picks, and afterwards resumes the purchase flow that opened the sheet. Its inputs arrive in
 * the arguments bundle and are read lazily on first use; the episode and bulk-buy entries may be
 * absent. Screen callbacks either launch the payment through paymentLauncher, show a limit toast,
 * or open a link. The launcher callback branches on the result code to log, hand off to the
 * activity-scoped ReadViewModel through routeCharge, and dismiss. Every analytics event for the
 * sheet is reported through navigator.
 */
package app.ixrodor

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import app.R
import network.ApiClient
import app.binding.CoinChargeBinding
import bl.AppLog
import app.product.PurchaseMenuHelper
import app.sale.model.BulkBuyInfo
import app.sale.model.CoinChargeInfo
import app.sale.model.IxroDorFrom
import app.sale.model.IxroDorFromInfo
import app.sale.model.IxroDorInfo
import app.common.utils.ToastHelper
import app.ui.bottomsheet.DefaultBottomSheetDialogFragment
import app.ui.theme.GelatinTheme
import com.telnelor.fr.base.DialogHandler
import com.telnelor.fr.base.PageType
import com.telnelor.fr.base.PurchaseType
import com.telnelor.fr.payment.domain.StoreItem

class CoinChargeBottomSheet(
    override val layoutResId: Int = R.layout.bottom_sheet_coin_charge
) : DefaultBottomSheetDialogFragment<CoinChargeBinding>() {

    /**
     * Read without thread synchronization, so it is only touched on the main thread.
     * requireArguments throws if the fragment has no arguments, and the non-null cast fails if
     * this key is missing.
     */
    private val coinChargeInfo: CoinChargeInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(KEY_COIN_CHARGE_INFO) as CoinChargeInfo
    }

    private val chargeFromInfo: IxroDorFromInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(KEY_COIN_CHARGE_FROM_INFO) as IxroDorFromInfo
    }

    /**
     * Nullable cast: an absent key yields null, and routeCharge then skips the matching follow-up
     * purchase.
     */
    private val ixroDorInfo: IxroDorInfo? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(KEY_COIN_CHARGE_EPISODE_BUY_INFO) as IxroDorInfo?
    }

    private val bulkBuyInfo: BulkBuyInfo? by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get(KEY_COIN_CHARGE_BULK_BUY_INFO) as BulkBuyInfo?
    }

    private val navigator = CoinChargeFgaLogger()

    /**
     * Scoped to the host activity, so follow-up purchase calls reach a view model that outlives
     * this sheet after dismiss().
     */
    private val viewModel: ReadViewModel by activityViewModels()

    /**
     * Registered in a field initializer because an activity-result launcher must be registered
     * before the fragment is created. Result codes not matched below, such as a plain cancel, do
     * nothing and leave the sheet open.
     */
    private val paymentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.resultCode) {
            // Logs the earned coins first, then routes and dismisses, so routing still reads this
            // fragment's arguments and view model while the fragment is attached.
            AppIntents.code200 -> {
                proceedToPayment(result.data)
                routeCharge(chargeFromInfo)
                dismiss()
            }

            // Routes and dismisses like the code200 branch but skips proceedToPayment, so no
            // earned-currency or purchase-success event is logged.
            AppIntents.codeMinus5001 -> {
                val message = "ACTIVITY_PAYMENT_CONSUME_RETRY_OK_RESPONSE_CODE"
                AppLog.d(message)
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_CONSUME_RETRY_OK,
                    mapOf(Analytics.ParamKey.PARAMS to message)
                )

                routeCharge(chargeFromInfo)
                dismiss()
            }

            // The message built below feeds the log and analytics, and the dialog shows it without
            // the log prefix.
            AppIntents.codeMinus300 -> {
                var message = getString(R.string.payment_buy_coin_error_message)
                result.data?.let { data ->
                    if (data.hasExtra(AppIntents.jsonErrorCode)) {
                        val errorCode: Int = data.getIntExtra(AppIntents.jsonErrorCode, 0)
                        // A zero code counts as no code. For code 42 the message gets the suffix
                        // "\n(error code : 42)", but the no-retry code then replaces the whole
                        // message, suffix included.
                        if (errorCode != 0) {
                            message += StringBuilder("\n(").append("error code : ").append(errorCode).append(")").toString()
                        }
                        when (errorCode) {
                            ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code -> {
                                message = getString(R.string.payment_buy_coin_error_message_no_retry)
                            }
                        }
                    }
                }

                // Captured before the log prefix is added, so the dialog shows only the
                // user-facing text.
                val userMessage = message
                message = "ACTIVITY_ERROR_RESPONSE_CODE : $message"
                AppLog.recordThrowable(Exception(message))

                Analytics.logEventWithParams(
                    event = Analytics.EventName.BUY_COIN_ACTIVITY_RESULT_ERROR_RESPONSE,
                    param = mapOf(Analytics.ParamKey.PARAMS to message)
                )

                showPaymentErrorDialog(userMessage)
            }

            // Analytics only: no dialog, no routing and no dismiss, so the sheet stays open.
            AppIntents.codeMinus5101 -> {
                val message = "ACTIVITY_PAYMENT_RETRY_ERROR_FINISH_RESPONSE_CODE"
                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_RETRY_ERROR_FINISH,
                    mapOf(Analytics.ParamKey.PARAMS to message)
                )
            }

            AppIntents.codeMinus5201 -> {
                val message = "ACTIVITY_PAYMENT_PENDING_STATE_RESPONSE_CODE"
                AppLog.d(message)

                Analytics.logEventWithParams(
                    Analytics.EventName.BUY_COIN_PAYMENT_PENDING_STATE,
                    mapOf(Analytics.ParamKey.PARAMS to message)
                )

                // Uses the generic error text; the sheet stays open.
                showPaymentErrorDialog()
            }
        }
    }

    /**
     * The Compose content is attached to the view returned by the base class, and that same view
     * is returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        binding.composeView.run {
            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // instead of detachment from the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                GelatinTheme {
                    // Both option-click callbacks work the same way: a purchasable item launches
                    // payment, otherwise the limit toast is shown, and the click is logged either
                    // way. onTagSelected dismisses even when no intent resolves. emptyAction opens
                    // the terms page and keeps the sheet open, while emptyActionAlt only
                    // dismisses.
                    CoinChargeBottomSheetScreen(
                        coinChargeInfo = coinChargeInfo,
                        onCoinChargeInfo = { navigator.logViewBuyCoinSheet(it) },
                        onCoinChargeInfoAlt = { navigator.logImpBuyCoinBanner(it) },
                        onItemClick = { chargeInfo, coinCharge ->
                            navigator.logImpMinOption(chargeInfo, coinCharge.price, coinCharge.bonus)
                        },
                        onItemShown = { chargeInfo, coinCharge ->
                            navigator.logImpOfferOption(chargeInfo, coinCharge.price, coinCharge.bonus)
                        },
                        onTagSelected = { scheme ->
                            val intent = AppIntents.resolveUriIntent(activity, scheme)
                            intent?.let { activity?.startActivity(it) }
                            dismiss()
                            navigator.logClickBuyCoinBanner(coinChargeInfo)
                        },
                        onItemToggle = { chargeInfo, coinCharge, isPurchasable ->
                            if (isPurchasable) {
                                putStoreItemExtras(coinCharge)
                            } else {
                                showBalance()
                            }
                            navigator.logClickMinOption(chargeInfo, coinCharge.price, coinCharge.bonus)
                        },
                        onItemToggleAlt = { chargeInfo, coinCharge, isPurchasable ->
                            if (isPurchasable) {
                                putStoreItemExtras(coinCharge)
                            } else {
                                showBalance()
                            }
                            navigator.logClickOfferOption(chargeInfo, coinCharge.price, coinCharge.bonus)
                        },
                        emptyAction = {
                            activity?.let { activity ->
                                AppIntents.commonWebViewIntentWithType(activity, PageType.TERMS_OF_SERVICE).apply {
                                    activity.startActivity(this)
                                }
                            }
                        },
                        emptyActionAlt = ::dismiss
                    )
                }
            }
        }
        return view
    }

    /**
     * Builds the payment intent from the picked item and launches it for a result. The coin limit
     * comes from the sheet's charge info, not from the item. proceedToPayment later reads coin
     * counts from the intent the payment activity returns, not from these extras.
     */
    private fun putStoreItemExtras(coinCharge: StoreItem) {
        val intent = AppIntents.buyCoinAndEpisodeIntent(context).apply {
            putExtra(AppIntents.paymentModeType, PurchaseType.COIN.code)
            putExtra(AppIntents.chargeItemId, coinCharge.id.toLong())
            putExtra(AppIntents.chargeItemCode, coinCharge.itemCode)
            putExtra(AppIntents.chargePrice, coinCharge.charge)
            putExtra(AppIntents.chargeRealCoin, coinCharge.price)
            putExtra(AppIntents.chargeBonusCoin, coinCharge.bonus)
            putExtra(AppIntents.chargeBuyCoinLimit, coinChargeInfo.coinCharge.coinLimit)
        }
        paymentLauncher.launch(intent)
    }

    /**
     * Formats the charge info's coinLimit into the limit message.
     */
    private fun showBalance() {
        ToastHelper.showToast(
            requireContext(),
            resources.getString(R.string.coin_charge_limit_message, coinChargeInfo.coinCharge.coinLimit),
        )
    }

    /**
     * A missing result intent or extra counts as 0 coins and an empty item code. For 100 real and
     * 20 bonus coins, the earned amount logged is 120.
     */
    private fun proceedToPayment(data: Intent?) {
        val chargeRealCoin = data?.getIntExtra(AppIntents.chargeRealCoin, 0) ?: 0
        val chargeBonusCoin = data?.getIntExtra(AppIntents.chargeBonusCoin, 0) ?: 0
        val chargeItemCode = data?.getStringExtra(AppIntents.chargeItemCode) ?: ""

        val coinCount = chargeRealCoin + chargeBonusCoin
        Analytics.logEarnCurrency(
            amount = coinCount,
            itemCode = chargeItemCode,
            from = Analytics.CurrencyParam.BuyOrigin.fromIxroDorFrom(chargeFromInfo.ixroDorFrom),
        )

        // update user items
        val userItems = coinChargeInfo.coinCharge.userItems
        // These totals are whatever UserPreferences holds when the result arrives.
        val userCoinTotal = UserPreferences.getInstance().userCoinTotal
        val userBuyCoinTotal = UserPreferences.getInstance().userBuyCoinTotal
        val userGiftCoinTotal = UserPreferences.getInstance().userGiftCoinTotal

        val coinCharge = coinChargeInfo.coinCharge

        // A copy used only for the success log; coinChargeInfo itself is unchanged. lackCoinAmount
        // is clamped at zero: price 300 against total 120 gives 180, and against total 500 gives
        // 0.
        val newCoinChargeInfo = coinChargeInfo.copy(
            coinCharge = coinCharge.copy(
                lackCoinAmount = (coinCharge.price - userCoinTotal).coerceAtLeast(0),
                userItems = userItems.copy(
                    userCoinTotal = userCoinTotal,
                    userRealCoin = userBuyCoinTotal,
                    userBonusCoin = userGiftCoinTotal,
                )
            )
        )

        navigator.logBuyCoinSuccess(newCoinChargeInfo, chargeRealCoin, chargeBonusCoin)
    }

    /**
     * Overload with the generic payment error text, used by the pending-state branch.
     */
    private fun showPaymentErrorDialog() {
        showPaymentErrorDialog(getString(R.string.payment_buy_coin_error_message))
    }

    /**
     * Shows nothing when the fragment is no longer attached to an activity.
     */
    private fun showPaymentErrorDialog(message: String) {
        activity?.let { activity ->
            DialogHandler(activity).showMessage(
                message,
                getString(R.string.OK),
                null
            )
        }
    }

    /**
     * Picks the follow-up flow by origin. A VIEWER special offer reads the episode info nested in
     * coinChargeInfo rather than the separate argument. Null info or any other origin leaves
     * nothing to resume.
     */
    private fun routeCharge(chargeFromInfo: IxroDorFromInfo) {
        when (chargeFromInfo.ixroDorFrom) {
            IxroDorFrom.PRODUCT_HOME,
            IxroDorFrom.EPISODE_LIST -> {
                ixroDorInfo?.let { startProductPurchase(it, chargeFromInfo) }
            }
            IxroDorFrom.VIEWER -> {
                if (chargeFromInfo.isSpecialOffer) {
                    coinChargeInfo.ixroDorInfo?.let { purchaseEpisode(it, chargeFromInfo) }
                } else {
                    ixroDorInfo?.let { startProductPurchase(it, chargeFromInfo) }
                }
            }
            IxroDorFrom.BULK_BUY -> {
                bulkBuyInfo?.let { purchaseBulkBuy(it) }
            }
            else -> { /* Nothing */ }
        }
    }

    /**
     * Forwards the episode fields unchanged, adds the product's purchased count from
     * PurchaseMenuHelper, and flags the copied origin info as coin-charged.
     */
    private fun startProductPurchase(ixroDorInfo: IxroDorInfo, chargeFromInfo: IxroDorFromInfo) {
        viewModel.checkBottomSheetIsNeededToReadEpisode(
            productEpisodeVO = ixroDorInfo.episodeVO,
            productId = ixroDorInfo.productId,
            ixroDorSaleType = ixroDorInfo.ixroDorSaleType,
            fixedPriceType = ixroDorInfo.fixedPriceType,
            waitFreeTicketChargedAt = ixroDorInfo.waitFreeTicketChargedAt,
            purchaseCountForProduct = PurchaseMenuHelper.getPurchasedCount(ixroDorInfo.productId),
            isVolumeTrialMode = ixroDorInfo.isVolumeTrialMode,
            isVolumeFreeCampaignMode = ixroDorInfo.isVolumeFreeCampaignMode,
            imageViewerTransitionType = ixroDorInfo.imageViewerTransitionType,
            productHomeRcmId = ixroDorInfo.productHomeRcmId,
            fgaFrom = ixroDorInfo.fgaFrom,
            ixroDorFromInfo = chargeFromInfo.copy(isCoinCharged = true)
        )
    }

    /**
     * Inside with(), unqualified names are bulk-buy fields, and bulkBonusCoin is passed as
     * productBonus. chargeFromInfo here is the lazy property, because this helper has no parameter
     * of that name.
     */
    private fun purchaseBulkBuy(bulkBuyInfo: BulkBuyInfo) = with(bulkBuyInfo) {
        viewModel.postIxroDorInfo(
            productId = productId,
            ixroDorSaleType = ixroDorSaleType,
            episodeVoList = episodeVoList,
            productBonus = bulkBonusCoin,
            totalPurchasableCount = totalPurchasableCount,
            imageViewerTransitionType = imageViewerTransitionType,
            productHomeRcmId = productHomeRcmId,
            fgaFrom = fgaFrom,
            bulkBuyFromInfo = chargeFromInfo.copy(isCoinCharged = true)
        )
    }

    /**
     * Unlike startProductPurchase, passes no product id or purchased count. The origin info is
     * still flagged as coin-charged.
     */
    private fun purchaseEpisode(ixroDorInfo: IxroDorInfo, chargeFromInfo: IxroDorFromInfo) {
        viewModel.showIxroDorBottomSheet(
            episodeVO = ixroDorInfo.episodeVO,
            ixroDorSaleType = ixroDorInfo.ixroDorSaleType,
            fixedPriceType = ixroDorInfo.fixedPriceType,
            waitFreeTicketChargedAt = ixroDorInfo.waitFreeTicketChargedAt,
            productHomeRcmId = ixroDorInfo.productHomeRcmId,
            fgaFrom = ixroDorInfo.fgaFrom,
            ixroDorFromInfo = chargeFromInfo.copy(isCoinCharged = true),
        )
    }

    /**
     * Called only when the dialog is cancelled, for example by back or an outside tap. The
     * dismiss() calls in this class do not trigger it, so only a user cancel logs the close event.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        navigator.logCloseBuyCoinSheet(coinChargeInfo)
    }

    /**
     * Bundle keys read by the lazy argument properties; the caller must store values under these
     * same keys.
     */
    companion object {
        private const val KEY_COIN_CHARGE_INFO = "KEY_COIN_CHARGE_INFO"
        private const val KEY_COIN_CHARGE_FROM_INFO = "KEY_COIN_CHARGE_FROM_INFO"
        private const val KEY_COIN_CHARGE_EPISODE_BUY_INFO = "KEY_COIN_CHARGE_EPISODE_BUY_INFO"
        private const val KEY_COIN_CHARGE_BULK_BUY_INFO = "KEY_COIN_CHARGE_BULK_BUY_INFO"
    }
}
