/*
 * Shows a purchase sheet for one episode as a Compose screen inside the fragment's view, with
 * purchase info and item status read lazily from the arguments. The view model's UI state drives
 * the screen, and each button callback calls a view model action and the logger held in router.
 * Bulk buy, reading and a finished purchase close the sheet through dismiss. observeEvents
 * collects the view model's event flows while the view is resumed and turns each event into a
 * follow-up view model call, adding the current product trace id from UserPreferences.
 */
package app.ixrodor

import analytics.Analytics
import analytics.AppIntents
import analytics.UserPreferences
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.ComposeHostBinding
import app.common.utils.ToastHelper
import app.product.domain.UserItemStatus
import app.res.R
import app.sale.model.IxroDorInfo
import app.ui.bottomsheet.DefaultBottomSheetDialogFragment
import app.ui.theme.GelatinTheme
import kotlinx.coroutines.launch

/**
 * Bottom sheet for buying one episode. Its arguments must hold an IxroDorInfo under
 * "KEY_EPISODE_BUY_INFO" and a UserItemStatus under "KEY_USER_ITEM_STATUS". If either is missing,
 * the casts below throw the first time the value is read.
 */
class IxroDorBottomSheet(
    @LayoutRes override val layoutResId: Int = R.layout.compose_host,
) : DefaultBottomSheetDialogFragment<ComposeHostBinding>() {

    companion object

    /**
     * NONE skips locking; in this file the value is read only in lifecycle callbacks, in Compose
     * callbacks and in coroutines on lifecycleScope, which run on the main thread.
     */
    private val buyInfo: IxroDorInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("KEY_EPISODE_BUY_INFO") as IxroDorInfo
    }
    private val userItemStatus: UserItemStatus by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().get("KEY_USER_ITEM_STATUS") as UserItemStatus
    }
    /**
     * Every analytics call here goes through this object and takes buyInfo, together with a
     * BeforeBuy where one exists: view, free option, paid option, bulk buy and close.
     */
    private val router = IxroDorBottomSheetFgaLogger()

    /**
     * The factory closure reads buyInfo, so the arguments are first read when the view model is
     * first created for this fragment.
     */
    private val viewModel: IxroDorViewModel by viewModels { IxroDorBottomSheetViewModelFactory(buyInfo) }

    /**
     * Scoped to the host activity, so it outlives this sheet. It passes coin charge info back and
     * opens the reader after the sheet dismisses itself.
     */
    private val sharedViewModel: ReadViewModel by activityViewModels()

    /**
     * Holds the last BeforeBuy seen in the UI state and keeps it after the state moves on. It
     * stays null until a BeforeBuySuccess state is composed, so a cancel before that logs no close
     * event.
     */
    private var pendingBuyState: IxroDorViewModel.BeforeBuy? = null

    /**
     * binding is read after super.onCreateView returns, so that call must come first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Computed once for each view creation and captured by the composition. Later state
        // changes do not recompute it.
        val freeItemType = viewModel.resolveFreeItemType(
            buyInfo.availableFreeItemsTypes,
            userItemStatus,
            buyInfo.waitFreeTicketChargedAt,
        )

        binding.composeView.apply {
            // Ties the composition to the fragment's view lifecycle, so it is released when the
            // view is destroyed even though the fragment may live on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                GelatinTheme {
                    // Shows Initial until the flow emits its first value.
                    val state by viewModel.uiStateFlow.collectAsState(IxroDorViewModel.UiState.Initial)
                    // This runs during composition, so pendingBuyState is reassigned on every
                    // recomposition that sees a BeforeBuySuccess state.
                    when (state) {
                        is IxroDorViewModel.UiState.BeforeBuySuccess ->
                            pendingBuyState = (state as IxroDorViewModel.UiState.BeforeBuySuccess).beforeBuy

                        else -> Unit
                    }

                    // For the free-ticket button the view model is called only when isFreeTicket
                    // is true, but the free option is logged either way. For the coin
                    // confirmation, the total price, user items, title, episode order and charge
                    // bar all come from beforeBuy, and the sale type comes from buyInfo. The
                    // bulk-buy path opens another activity, logs, then dismisses. onClose cancels
                    // the dialog rather than dismissing it, so it reaches onCancel.
                    IxroDorBottomSheetScreen(
                        uiState = state,
                        ixroDorInfo = buyInfo,
                        freeItemType = freeItemType,
                        userItemStatus = userItemStatus,
                        onViewLoaded = { router.logView(buyInfo, it) },
                        onFreeEpisodeTicketBtnClicked = { productId, productTitle, episodeId, episode, beforeBuy, isFreeTicket ->
                            if (isFreeTicket) viewModel.onReadUsingWaitUntilFreeTicketButtonClicked(productId, productTitle, episodeId, episode)
                            router.logFreeOption(buyInfo, beforeBuy)
                        },
                        onUseTimeTicketDiscountBtnClicked = { productId, productTitle, episodeId, episode, ticketDiscountRate, beforeBuy ->
                            viewModel.onReadUsingTimeTicketButtonClicked(productId, productTitle, episodeId, episode, ticketDiscountRate)
                            router.logFreeOption(buyInfo, beforeBuy)
                        },
                        onUseEpisodeTicketBtnClicked = { productId, productTitle, episodeId, episode, isFreeTicket, beforeBuy ->
                            viewModel.onReadUsingGiftTicketButtonClicked(productId, productTitle, episodeId, episode, isFreeTicket)
                            router.logFreeOption(buyInfo, beforeBuy)
                        },
                        onMoveToBuyBulkClicked = { episodeId, saleType, fixedPriceType, beforeBuy ->
                            val intent = AppIntents.bulkBuyListIntent(
                                requireActivity(),
                                episodeId,
                                saleType.value,
                                fixedPriceType,
                            )
                            startActivity(intent)
                            Analytics.logEventWithParams(
                                Analytics.EventName.CLK_TO_GO_TO_BUY_BULK,
                                mapOf(Analytics.ParamKey.FROM to "EPISODE_BUY_BOTTOM_SHEET")
                            )
                            router.logBulkBuy(buyInfo, beforeBuy)
                            dismiss()
                        },
                        onBuyWithCoinBtnClicked = { productId, productTitle, episodeId, episode, isFreeTicket, beforeBuy ->
                            viewModel.onReadUsingCoinButtonClicked(productId, productTitle, episodeId, episode, isFreeTicket)
                            router.logPaidOption(buyInfo, beforeBuy)
                        },
                        onConfirmBuyWithCoinBtnClicked = { lackCoinAmount, storeItems, coinLimit, userCoinBonusRate, bonusDistributionType, banner, beforeBuy ->
                            viewModel.onBuyCoinButtonClicked(
                                lackCoinAmount,
                                beforeBuy.totalPrice,
                                storeItems,
                                beforeBuy.userItemStatus.userItems,
                                coinLimit,
                                userCoinBonusRate,
                                bonusDistributionType,
                                banner,
                                buyInfo.ixroDorSaleType,
                                beforeBuy.productTitle,
                                beforeBuy.episodeOrder,
                                beforeBuy.chargeBar,
                            )
                            router.logPaidOption(buyInfo, beforeBuy)
                        },
                        onSuccessToBuyEpisode = {
                            sharedViewModel.postCoinChargeInfo(it)
                            dismiss()
                        },
                        reemitReadyToReady = { productId, episodeId, useType, traceId, isVolumeTrialMode, isVolumeFreeCampaignMode, ixroDorSuccessItem ->
                            viewModel.reemitReadyToReady(
                                IxroDorViewModel.UiState.ReadyToReady(
                                    productId,
                                    episodeId,
                                    useType,
                                    traceId,
                                    isVolumeTrialMode,
                                    isVolumeFreeCampaignMode,
                                    ixroDorSuccessItem,
                                )
                            )
                        },
                        onReadBtnClicked = { _, _, _, traceId, isVolumeTrialMode, isVolumeFreeCampaignMode, ixroDorSuccessItem ->
                            sharedViewModel.readEpisode(
                                requireActivity(),
                                buyInfo.episodeVO,
                                buyInfo.productId,
                                traceId,
                                buyInfo.productHomeRcmId,
                                buyInfo.fgaFrom,
                                isVolumeTrialMode = isVolumeTrialMode,
                                isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                                ixroDorSuccessItem = ixroDorSuccessItem,
                            )
                            dismiss()
                        },
                        onRetry = { viewModel.fetchData() },
                        onClose = { dialog?.cancel() },
                    )
                }
            }
        }

        // Returns the view inflated by the base class, whose ComposeView now has its content set.
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collectors start here, under viewLifecycleOwner, so they stop when the view is destroyed
        // and start again for each new view.
        observeEvents()
    }

    /**
     * A DialogFragment gets onCancel only when the dialog is canceled, for example through
     * onClose. The dismiss() calls in the callbacks do not reach this, so those paths log no
     * close.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        pendingBuyState?.let {
            router.logClose(buyInfo, it)
        }
    }

    /**
     * Launches five independent collectors. repeatOnLifecycle cancels each collect when the view
     * drops below RESUMED and starts it again on the next resume. Each handler reads
     * currentProductTraceId when the event arrives, not when the sheet opened.
     */
    private fun observeEvents() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.waitUntilFreeEvents.collect {
                    // The use type comes from the event itself, unlike the gift-ticket handler
                    // below, which takes it from buyInfo.
                    viewModel.emitReadyToReadyAgain(
                        it.productId,
                        it.episodeId,
                        it.useType,
                        UserPreferences.getInstance().currentProductTraceId,
                        it.ixroDorSuccessItem,
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.timeTicketEvents.collect {
                    // Sends the time-ticket event on to useTimeTicket together with the trace id.
                    // Its outcome comes back through the view model's flows.
                    viewModel.useTimeTicket(
                        it.productId,
                        it.episodeId,
                        UserPreferences.getInstance().currentProductTraceId,
                        it.ixroDorSuccessItem,
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.useTimeTicketCompletedFlow.collect {
                    // Every emission of this flow shows the generic short error message as a
                    // toast. The emitted value is not read.
                    ToastHelper.showToast(
                        requireContext(),
                        getString(R.string.common_error_message_simple)
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.giftTicketEvents.collect {
                    // The use type here is buyInfo.episodeVO.useType, not a value carried by the
                    // event.
                    viewModel.emitReadyToReady(
                        it.productId,
                        it.episodeId,
                        buyInfo.episodeVO.useType,
                        UserPreferences.getInstance().currentProductTraceId,
                        it.ixroDorSuccessItem
                    )
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.coinEvents.collect {
                    // The episode type and fromInfo come from the sheet's arguments. Product,
                    // title, episode and success item come from the event.
                    viewModel.buyEpisode(
                        it.productId,
                        it.productTitle,
                        it.episodeId,
                        it.episode,
                        buyInfo.episodeVO.episodeType,
                        UserPreferences.getInstance().currentProductTraceId,
                        it.ixroDorSuccessItem,
                        buyInfo.fromInfo
                    )
                }
            }
        }
    }
}
