/*
 * Shows a bottom sheet with a Compose screen for buying several episodes at once, either with
 * coins already held or after charging more coins. The sheet reads a BulkBuyInfo from its
 * arguments and builds a fragment-scoped BulkBuyViewModel from it. It renders that view model's
 * state and routes the screen's callbacks to the view model, the analytics tracker and the
 * activity-scoped ReadViewModel. The purchase call itself is indirect: the view model emits an
 * event, and observeItemUseEvent collects it while the view is resumed and calls buyEpisodes. The
 * last BeforeBuySuccess payload is kept so that cancelling the sheet can report a close event with
 * it.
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
import app.binding.ComposeHostBinding
import app.res.AppResourceIds
import app.sale.model.BulkBuyInfo
import app.ui.bottomsheet.DefaultBottomSheetDialogFragment
import app.ui.theme.GelatinTheme
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-arg constructor, which
 * lets the framework recreate this fragment; a recreated sheet always gets the default layout.
 */
class BulkBuyBottomSheet(@LayoutRes override val layoutResId: Int = AppResourceIds.BULK_BUY_BOTTOM_SHEET) :
    DefaultBottomSheetDialogFragment<ComposeHostBinding>() {

    /**
     * Lazy, so the arguments are read on first use rather than at construction, when none are set
     * yet. requireArguments throws if no Bundle was set, and the cast fails if the key is missing
     * or holds another type. NONE mode adds no locking, which is fine only while every access
     * comes from one thread.
     */
    private val bulkBuyInfo by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments()["KEY_BULK_BUY_INFO"] as BulkBuyInfo
    }

    private val uiStateFlow =
        MutableStateFlow<BulkBuyViewModel.BulkBuyState>(BulkBuyViewModel.BulkBuyState.Loading)

    private val uiState = uiStateFlow.asStateFlow()

    // Last "before buy" data shown, reported when the sheet is cancelled
    private var pendingBeforeBuy: BulkBuyViewModel.BeforeBuy? = null

    private val analytics = BulkBuyTracker()

    /**
     * The factory captures bulkBuyInfo, so the first access to this view model also forces the
     * argument read above.
     */
    private val bulkBuyViewModel: BulkBuyViewModel by viewModels {
        BulkBuyViewModelFactory(
            bulkBuyInfo
        )
    }

    /**
     * Shared with the host activity, so coin-charge info and episode reading keep working after
     * this sheet dismisses itself.
     */
    private val paymentViewModel: ReadViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base class inflates layoutResId and assigns binding inside super.onCreateView, so
        // binding may only be used after that call returns.
        return super.onCreateView(inflater, container, savedInstanceState).also {
            binding.composeView.apply {
                // Ties disposal of the composition to the fragment's view lifecycle instead of
                // window detachment, so the composition is not left running once the view is
                // destroyed.
                setViewCompositionStrategy(
                    ViewCompositionStrategy
                        .DisposeOnViewTreeLifecycleDestroyed
                )
                setContent {
                    GelatinTheme {
                        // Loading is shown until the view model's state produces its first value.
                        val state = bulkBuyViewModel.state.collectAsState(BulkBuyViewModel.BulkBuyState.Loading)

                        when (val st = state.value) {
                            is BulkBuyViewModel.BulkBuyState.BeforeBuySuccess -> {
                                // This assignment runs during composition, so it repeats on every
                                // recomposition with this state. Other states leave the field
                                // untouched, so after a later error or loading phase, cancelling
                                // still reports the last successful before-buy data.
                                pendingBeforeBuy = st.beforeBuy
                            }

                            else -> {}
                        }

                        // In the coin-buy path the price, user items, title, episode order and
                        // charge bar come from beforeBuy, not from the lambda's own arguments;
                        // presetAmount is passed as coinLimit and localCoinOfferId as
                        // userCoinBonusRate. After a successful bulk buy every episode in
                        // bulkBuyInfo is marked bought before the view model moves to
                        // ReadyToReady.
                        BulkBuyBottomSheetScreen(
                            uiState = state.value,
                            bulkBuyInfo = bulkBuyInfo,
                            onBottomSheetShown = {
                                analytics.sendViewSheetEvent(bulkBuyInfo, it)
                            },
                            onIxroDorButtonClick = { productId, productTitle, episodeIds, episodes, amount, expiredCoin, buyBulkBonusCoin, beforeBuy ->
                                bulkBuyViewModel.onReadUsingCoinButtonClicked(
                                    productId,
                                    productTitle,
                                    episodeIds,
                                    episodes,
                                    amount,
                                    expiredCoin,
                                    buyBulkBonusCoin
                                )

                                analytics.sendClickPaidOptionEvent(bulkBuyInfo, beforeBuy)
                            },
                            onCoinBuyButtonClick = { buyCoin, storeItems, presetAmount, localCoinOfferId, bonusDistributionType, banner, beforeBuy ->
                                bulkBuyViewModel.onBuyCoinButtonClicked(
                                    lackCoinAmount = buyCoin,
                                    price = beforeBuy.totalPrice,
                                    storeItems = storeItems,
                                    userItems = beforeBuy.userItemStatus.userItems,
                                    coinLimit = presetAmount,
                                    userCoinBonusRate = localCoinOfferId,
                                    bonusDistributionType = bonusDistributionType,
                                    banner = banner,
                                    ixroDorSaleType = bulkBuyInfo.ixroDorSaleType,
                                    productTitle = beforeBuy.productTitle,
                                    episodeOrder = beforeBuy.episodeOrder,
                                    chargeBar = beforeBuy.chargeBar
                                )

                                analytics.sendClickPaidOptionEvent(bulkBuyInfo, beforeBuy)

                            },
                            onOpenCoinCharge = {
                                paymentViewModel.postCoinChargeInfo(it)
                                dismissAllowingStateLoss()
                            },
                            onBulkBuySuccess = { productId, productEpisodeId, scrollType, ixroDorSuccessItem ->
                                bulkBuyInfo.episodeVoList
                                    .onEach { it.markAlreadyBought() }
                                bulkBuyViewModel.onReadyToReady(
                                    BulkBuyViewModel.BulkBuyState.ReadyToReady(
                                        productId,
                                        productEpisodeId,
                                        scrollType,
                                        ixroDorSuccessItem
                                    )
                                )
                            },
                            onReadyToRead = { episodeVO, productId, traceId, productHomeRcmId, fgaFrom, isVolumeTrialMode, isVolumeFreeCampaignMode, ixroDorSuccessItem ->
                                activity.also { info ->
                                    if (info != null) {
                                        // Reading only happens while the fragment is attached to
                                        // an activity, but the sheet is dismissed either way;
                                        // dismissAllowingStateLoss avoids an exception if state
                                        // was already saved.
                                        paymentViewModel.readEpisode(
                                            activity = requireActivity(),
                                            productEpisodeVO = episodeVO,
                                            productId = productId,
                                            traceId = traceId,
                                            productHomeRcmId = productHomeRcmId,
                                            fgaFrom = fgaFrom,
                                            isVolumeTrialMode = isVolumeTrialMode,
                                            isVolumeFreeCampaignMode = isVolumeFreeCampaignMode,
                                            ixroDorSuccessItem = ixroDorSuccessItem,
                                        )
                                    }
                                }

                                dismissAllowingStateLoss()
                            },
                            onErrorRetry = {
                                bulkBuyViewModel.fetchData()
                            },
                            onCancelRequest = {
                                dialog?.cancel()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * viewLifecycleOwner exists only once the view has been created, so observation has to start
     * here and not in onCreate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeItemUseEvent()
    }

    /**
     * Android calls onCancel only for a cancellation (back press, touch outside, or the
     * dialog.cancel from onCancelRequest), not for dismissAllowingStateLoss, so programmatic
     * dismissals after a purchase send no close event.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // If no BeforeBuySuccess state was ever composed, the cancel is not reported.
        pendingBeforeBuy?.let {
            analytics.sendCloseSheetEvent(bulkBuyInfo, it)
        }

    }

    /**
     * Performs the actual purchase each time the view model emits an item-use event, mixing values
     * from the event with the sheet's bulkBuyInfo.
     */
    private fun observeItemUseEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is cancelled when the view drops below RESUMED and is started again
            // on each resume, so purchases run only while the sheet is in the foreground.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // episodeSaleType is taken from the first episode in the list; first() throws
                // NoSuchElementException if episodeVoList is empty, so the arguments must carry at
                // least one episode.
                bulkBuyViewModel.event
                    .collect { param ->
                        bulkBuyViewModel.buyEpisodes(
                            productId = param.productId,
                            productTitle = param.productTitle,
                            episodeIds = param.episodeIds,
                            episodes = param.episodes,
                            episodeSaleType = bulkBuyInfo.episodeVoList.first().episodeType,
                            totalPrice = param.amount,
                            bulkBonusCoin = param.buyBulkBonusCoin,
                            todayUpdatedVolumeBonusCoin = param.todayUpdatedVolumeBonusCoin,
                            ixroDorSuccessItem = param.ixroDorSuccessItem,
                            ixroDorFromInfo = bulkBuyInfo.fromInfo
                        )
                    }
            }
        }
    }

    companion object
}
