/*
 * Shows a bottom sheet whose Compose screen renders SpecialOfferViewModel's UI state for the
 * episode passed in the fragment arguments, and turns the screen's callbacks into view-model
 * calls, SpecialOfferFgaLogger events and requests to the activity-scoped ReadViewModel. The
 * arguments are read once into ixroDorInfo, which both the view-model factory and every callback
 * use. The UI state is collected during composition, while view-model events are collected
 * separately in observeItemUseEvent and turned into buyEpisode calls. A successful purchase goes
 * back to the view model as ReadyToReady, and onReadyToRead then opens the episode and closes the
 * sheet. The beforeBuy field links composition to onCancel, so close logging uses the latest
 * pre-purchase data.
 */
package app.ixrodor

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.UserPreferences
import app.binding.ComposeViewBinding
import app.res.AppResourceIds
import app.sale.model.CoinChargeInfo
import app.sale.model.IxroDorInfo
import app.sale.model.PurchaseType
import app.ui.bottomsheet.DefaultBottomSheetDialogFragment
import app.ui.theme.GelatinTheme
import kotlinx.coroutines.launch

/**
 * Kotlin gives this class a no-argument constructor because the only parameter has a default, and
 * layoutResId returns whichever layout was passed in.
 */
class SpecialOfferBottomSheet(
    @LayoutRes private val layoutResourceId: Int = AppResourceIds.IdIds.special_offer_bottom_sheet,
) : DefaultBottomSheetDialogFragment<ComposeViewBinding>() {

    /**
     * This field is set during composition whenever the state is BeforeBuySuccess and is never
     * cleared. If the sheet is cancelled before that state arrives, it is null and onCancel logs
     * nothing.
     */
    private var beforeBuy: SpecialOfferViewModel.BeforeBuy? = null

    /**
     * Reading this requires arguments to be attached, or requireArguments throws. The cast fails
     * if the key is missing or holds a different type. NONE skips lazy synchronization.
     */
    private val ixroDorInfo: IxroDorInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("KEY_EPISODE_BUY_INFO") as IxroDorInfo
    }

    /**
     * The factory reads ixroDorInfo, so the first access to viewModel also reads the arguments.
     */
    private val viewModel by viewModels<SpecialOfferViewModel> {
        IxroDorViewModelFactory(ixroDorInfo)
    }

    /**
     * Each fragment instance creates its own logger.
     */
    private val buyHelper = SpecialOfferFgaLogger()

    /**
     * This is scoped to the host activity, so readEpisode, postCoinChargeInfo and hideBottomSheet
     * act on an object that outlives the sheet.
     */
    private val paymentLauncher by activityViewModels<ReadViewModel>()


    /**
     * Each event becomes a buyEpisode call. The sale type and origin come from the arguments, and
     * the trace id is read from UserPreferences when the event arrives.
     */
    private fun observeItemUseEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is RESUMED. It is cancelled on pause and
            // restarted from scratch on the next resume.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.events.collect {
                    viewModel.buyEpisode(
                        productId = it.productId,
                        productTitle = it.productTitle,
                        episodeId = it.episodeId,
                        episode = it.episode,
                        episodeSaleType = ixroDorInfo.episodeVO.episodeType,
                        currentProductTraceId = UserPreferences.getInstance().currentProductTraceId,
                        ixroDorSuccessItem = it.ixroDorSuccessItem,
                        ixroDorFromInfo = ixroDorInfo.fromInfo,
                    )
                }
            }
        }
    }

    override val layoutResId: Int get() {
        return layoutResourceId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding exists only after super.onCreateView inflates the layout, so the Compose
        // setup runs inside also.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            binding.composeView.apply {
                // This ties the composition's disposal to the fragment view's lifecycle rather
                // than to window detachment.
                setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
                setContent {
                    GelatinTheme {
                        // The screen shows Loading until the flow emits its first state.
                        val uiState = viewModel.uiState.collectAsState(initial = SpecialOfferViewModel.UiState.Loading).value

                        // Because this runs in composition, each recomposition in BeforeBuySuccess
                        // overwrites the field with the current state's value.
                        if (uiState is SpecialOfferViewModel.UiState.BeforeBuySuccess) {
                            beforeBuy = uiState.beforeBuy
                        }

                        SpecialOfferBottomSheetScreen(
                            uiState = uiState,
                            ixroDorInfo = ixroDorInfo,
                            onBottomSheetShown = { beforeBuy -> buyHelper.logViewSheet(ixroDorInfo, beforeBuy) },
                            onBuyEpisodeButtonClick = { episode, beforeBuy ->
                                viewModel.onReadUsingCoinButtonClicked(
                                    episode.productId,
                                    episode.productTitle,
                                    episode.episodeId,
                                    episode.episode,
                                    episode.coinPrice,
                                    episode.giftTicketAmount,
                                )
                                buyHelper.logClickPaidOption(ixroDorInfo, beforeBuy)
                            },
                            onBuyCoinButtonClick = { coinInfo, beforeBuy ->
                                viewModel.onBuyCoinButtonClicked(
                                    lackCoinAmount = coinInfo.lackCoinAmount,
                                    storeItems = coinInfo.storeItems,
                                    price = beforeBuy.totalPrice,
                                    userItems = beforeBuy.userItemStatus.userItems,
                                    coinLimit = coinInfo.coinLimit,
                                    userCoinBonusRate = coinInfo.userCoinBonusRate,
                                    bonusDistributionType = coinInfo.bonusDistributionType,
                                    banner = coinInfo.banner,
                                    ixroDorSaleType = ixroDorInfo.ixroDorSaleType,
                                    productTitle = beforeBuy.productTitle,
                                    episodeOrder = beforeBuy.episodeOrder,
                                    chargeBar = beforeBuy.chargeBar,
                                )

                                buyHelper.logClickPaidOption(ixroDorInfo, beforeBuy)
                            },
                            onBuyEpisodeSuccess = { buyEpisodeSuccessUiState ->
                                ixroDorInfo.episodeVO.setRead(true)
                                viewModel.onReadyToReady(
                                    SpecialOfferViewModel.UiState.ReadyToReady(
                                        productId = buyEpisodeSuccessUiState.productId,
                                        productEpisodeId = buyEpisodeSuccessUiState.productEpisodeId,
                                        useType = ixroDorInfo.episodeVO.useType,
                                        traceId = buyEpisodeSuccessUiState.traceId,
                                        isVolumeTrialMode = buyEpisodeSuccessUiState.isVolumeTrialMode,
                                        isVolumeFreeCampaignMode = buyEpisodeSuccessUiState.isVolumeFreeCampaignMode,
                                        ixroDorSuccessItem = buyEpisodeSuccessUiState.ixroDorSuccessItem,
                                    )
                                )
                            },
                            onReadyToRead = { readyToReady ->
                                paymentLauncher.readEpisode(
                                    activity = requireActivity(),
                                    productEpisodeVO = ixroDorInfo.episodeVO,
                                    productId = ixroDorInfo.productId,
                                    traceId = readyToReady.traceId,
                                    productHomeRcmId = ixroDorInfo.productHomeRcmId,
                                    fgaFrom = ixroDorInfo.fgaFrom,
                                    isVolumeTrialMode = readyToReady.isVolumeTrialMode,
                                    isVolumeFreeCampaignMode = readyToReady.isVolumeFreeCampaignMode,
                                    ixroDorSuccessItem = readyToReady.ixroDorSuccessItem,
                                )
                                dismiss()
                            },
                            onOpenCoinCharge = {
                                dismiss()
                                paymentLauncher.postCoinChargeInfo(
                                    CoinChargeInfo(
                                        coinCharge = it.coinCharge,
                                        ixroDorInfo = it.ixroDorInfo,
                                        productId = it.ixroDorInfo.productId,
                                        productTitle = it.productTitle,
                                        episodeOrder = it.episodeOrder,
                                        chargeBar = it.chargeBar,
                                        coinChargeFrom = PurchaseType.SPECIAL_OFFER
                                    )
                                )
                            },
                            onErrorRetry = { viewModel.fetchData() },
                            onCancelRequest = { dialog?.cancel() }
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer starts here because viewLifecycleOwner exists only once the view is
        // created.
        observeItemUseEvent()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Android calls onCancel only for cancellation, not for direct dismiss() calls. Because of
        // this, the read and coin-charge paths never log a close.
        super.onCancel(dialog)
        beforeBuy?.let { buyHelper.logCloseSheet(ixroDorInfo, it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every way the sheet closes, including cancellation, reaches here and tells the shared
        // model to hide the sheet.
        paymentLauncher.hideBottomSheet()
    }

    companion object
}
