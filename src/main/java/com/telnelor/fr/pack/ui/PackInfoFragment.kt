/*
 * Shows one pack's products, a purchase-history button and ticket hints, and runs the purchase
 * flow for a chosen product. onViewCreated reads the pack id and entry source from the arguments,
 * attaches the list adapter, then collects two flows from the activity-scoped view model:
 * stateFlow switches between loading, the product list and error views, and purchaseEventFlow
 * opens the gift ticket popup. Clicking an available product starts the payment activity through
 * purchaseLauncher, whose result code decides whether to reload, show an error notice whose
 * confirm action reloads, or only log. renderPackInfo stores the pack type and coin limit in
 * fields that the click handler and the popup read later.
 */
package com.telnelor.fr.pack.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.Analytics
import analytics.AppIntents
import analytics.AppsFlyerManager
import analytics.IntentNavigator
import com.telnelor.fr.base.BaseDialogFragment
import com.telnelor.fr.base.PageType
import com.telnelor.fr.pack.domain.PackInfo
import com.telnelor.fr.pack.domain.PackItem
import com.telnelor.fr.payment.domain.PackItemBuy
import com.telnelor.fr.util.autoClearedValue
import app.binding.ScrollContentBinding
import app.product.MarginItemDecoration
import kotlinx.coroutines.launch
import pack.usecase.PackType
import pack.usecase.PurchaseStatus
import pack.usecase.TicketType
import network.ApiClient
import app.gift.popup.GiftTicketLottieDialog
import app.gift.popup.PackListAdapter
import app.gift.popup.ShopEntrySource
import app.res.ColorIds
import res.DimenIds
import app.res.DrawableIds
import app.res.StringRes
import app.usecase.Constants
import bl.AppLog
import app.common.utils.showToast
import app.welcome.ActionButton
import app.welcome.Hint
import app.welcome.PackInfoData
import app.welcome.PackKind
import app.welcome.PackProduct
import app.welcome.PackUiFactory
import java.text.SimpleDateFormat
import java.util.TimeZone

class PackInfoFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView; every later use of binding assumes the view has already been
     * created.
     */
    private var binding: ScrollContentBinding by autoClearedValue()
    /**
     * Scoped to the host activity, so this instance is shared with anything else in that activity
     * that asks for PackInfoViewModel.
     */
    private val viewModel: PackInfoViewModel by activityViewModels()

    /**
     * Read from the arguments and used only in the OPEN_EVENT_PACK analytics parameter.
     */
    private var entryPoint: String = ShopEntrySource.UNKNOWN.value
    /**
     * packType, itemNames and remainingCount keep their defaults until renderPackInfo first runs,
     * and each render overwrites them.
     */
    private var packType: PackType = PackType.UNKNOWN
    private var itemNames: List<String> = emptyList()
    private var remainingCount: Int = 0

    /**
     * Stays 0 when the argument is missing; every loadPackInfo call and payment intent sends this
     * value.
     */
    private var packId: Int = 0
    /**
     * Kept so showGiftTicketPopup can refuse to open a second popup while one is still showing.
     */
    private var purchaseDialog: GiftTicketLottieDialog? = null

    /**
     * Created with the fragment rather than the view, so setupRecyclerView attaches the same
     * adapter again whenever the view is recreated.
     */
    private val adapter = PackListAdapter()

    /**
     * Registered as a property initializer, so it exists before the fragment is started, which the
     * Activity Result API requires; result codes with no branch below, such as a plain cancel, do
     * nothing.
     */
    private val purchaseLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                // Success: the bought item is read from the result extras and sent with the
                // reload; it stays null when the extra is missing or has another type.
                AppIntents.code200 -> {
                    var selectedPack: PackItemBuy? = null
                    val intent: Intent? = result.data
                    if (intent != null) {
                        val selectedPackItem: PackItem? =
                            intent.getSerializableExtra(AppIntents.packItem) as? PackItem

                        val packItemBuy = intent.getSerializableExtra(AppIntents.packItemBuy)
                        if (packItemBuy is PackItemBuy) {
                            selectedPack = packItemBuy
                        }

                        // The context check comes before requireContext because the result can
                        // arrive after the fragment has detached, where requireContext would
                        // throw.
                        if (context != null) {
                            if (selectedPackItem != null) {
                                AppsFlyerManager
                                    .logPurchase(requireContext(), selectedPackItem.charge)
                            }
                        }
                    }

                    viewModel.loadPackInfo(packId, selectedPack)
                }

                // Payment error: a nonzero code is appended, so code 7 gives the base message plus
                // "\n(error code : 7)"; the no-retry code replaces the whole text, which also
                // drops that suffix.
                AppIntents.codeMinus500 -> {
                    var errorMsg: String = getString(StringRes.paymentBuyCoinErrorMessage)
                    val intent: Intent? = result.data
                    if (intent != null) {
                        if (intent.hasExtra(AppIntents.jsonErrorCode)) {
                            val errorCode = intent.getIntExtra(AppIntents.jsonErrorCode, 0)
                            if (errorCode != 0) {
                                errorMsg += "\n(error code : " + errorCode + ")"
                            }
                            if (errorCode == ApiClient.ErrorCode.PAYMENT_GOOGLE_SERVER_ERROR_NO_RETRY.code) {
                                errorMsg = getString(StringRes.paymentErrorMessageNoRetry)
                            }
                        }
                    }
                    Analytics.logEventWithParams(
                        Analytics.EventName.PACK_PAYMENT_RESULT_ERROR_RESPONSE,
                        mapOf(Analytics.ParamKey.PARAMS to "paymentPackResult - error:$errorMsg")
                    )

                    showErrorAndRetry(errorMsg)
                }

                // Even though the consume retry succeeded, the user still sees the exception
                // message, and confirming the notice reloads the pack.
                AppIntents.codeMinus5001 -> {
                    // consumeItem retry OK
                    Analytics.logEventWithParams(
                        Analytics.EventName.PACK_PAYMENT_RESULT_CONSUME_RETRY_OK,
                        mapOf(Analytics.ParamKey.PARAMS to "paymentPackResult - consume retry ok")
                    )
                    val errorMsg = resources.getString(StringRes.paymentExceptionErrorMessage)
                    showErrorAndRetry(errorMsg)
                }

                // Only logged; no notice is shown and the pack is not reloaded.
                AppIntents.codeMinus5101 -> {
                    Analytics.logEventWithParams(
                        Analytics.EventName.PACK_PAYMENT_RESULT_RETRY_ERROR_FINISH,
                        mapOf(Analytics.ParamKey.PARAMS to "paymentPackResult - retry error finish")
                    )
                }

                AppIntents.codeMinus5201 -> {
                    Analytics.logEventWithParams(
                        Analytics.EventName.PACK_PAYMENT_RESULT_PENDING_STATE,
                        mapOf(Analytics.ParamKey.PARAMS to "paymentPackResult - pending state")
                    )
                    val errorMsg = resources.getString(StringRes.paymentErrorPendingStateMessage)
                    showErrorAndRetry(errorMsg)
                }

                // Reloads without a bought item, unlike the success branch.
                AppIntents.codeMinus300 -> {
                    viewModel.loadPackInfo(packId)
                }

                AppIntents.code212 -> {
                    val errorMsg = resources.getString(StringRes.packItemPurchaseExpired)
                    showErrorAndRetry(errorMsg)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to id 0 and the UNKNOWN entry source.
        packId = arguments?.getInt(AppIntents.packId, 0) ?: 0
        entryPoint = arguments?.getString(AppIntents.fgaFrom, ShopEntrySource.UNKNOWN.value)
            ?: ShopEntrySource.UNKNOWN.value

        // The adapter is attached before the collectors start, so the first Displayed state
        // already has a list to fill.
        setupRecyclerView()
        observeUiState()
        observeGiftTicketPopupUiState()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addItemDecoration(MarginItemDecoration(DimenIds.itemMargin, includeEdgeMargin = false))
    }

    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and begins again when it returns,
            // so a state can be rendered more than once.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { state ->
                    when (state) {
                        is PackState.Loading -> {
                            showLoadingDialog()
                        }

                        is PackState.Displayed -> {
                            // After a purchase, showProgress is not called here; the gift popup's
                            // completion callback calls it instead.
                            if (!state.afterPurchase) {
                                showProgress()
                            }

                            renderPackInfo(state.packInfo, state.isFirstDisplay)
                        }

                        is PackState.Unavailable -> {
                            // Unavailable shows the update message with the retry button, which
                            // opens the store instead of reloading.
                            showProgress()

                            val errorMessage = resources.getString(StringRes.needAppUpdateMessage)
                            showEmptyState(errorMessage, true)
                        }

                        is PackState.Failed -> {
                            // Failed shows its message with the retry button hidden.
                            showProgress()

                            val errorMessage = resources.getString(StringRes.packInfoInvalidMessage)
                            showEmptyState(errorMessage)
                        }
                    }
                }
            }
        }
    }

    private fun observeGiftTicketPopupUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each bought item opens the popup with the packType field as it is at that
                // moment, so it is still UNKNOWN if no pack has been rendered yet.
                viewModel.purchaseEventFlow.collect { packItemBuy: PackItemBuy ->
                    showGiftTicketPopup(packItemBuy, packType) {
                        showProgress()
                    }
                }
            }
        }
    }

    private fun showErrorAndRetry(errorMessage: String) {
        // The launcher callback can run while the fragment is not added; the check returns before
        // the notice is opened. Confirming the notice reloads the same pack id.
        if (!isAdded()) {
            return
        }

        openNoticeDialog(errorMessage) {
            reloadPack()
        }
    }

    private fun reloadPack() {
        viewModel.loadPackInfo(packId)
    }

    private fun renderPackInfo(pack: PackInfo, firstDisplay: Boolean) {
        // An unknown pack type returns before any view is changed, leaving whatever the previous
        // state showed.
        val kind = PackKind.fromType(pack.type) ?: return

        binding.root.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                kind.backgroundColor
            )
        )

        if (kind.stretchTopImageWhenOverflowScroll) {
            binding.scrollView.setTargetImageView(binding.topImage)
        }

        binding.topImage.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), kind.topImageRes)
        )
        binding.topImage.visibility = View.VISIBLE

        binding.recyclerView.visibility = View.VISIBLE

        // Clears any error view left from an earlier Failed or Unavailable state.
        binding.errorView.setVisible(false)
        binding.errorView.setRetryVisible(false)

        // bind pack items
        bindPackInfo(pack.type, pack, kind)

        // save state
        packType = pack.type
        // Sent to the payment activity as the user's coin limit when a product is clicked.
        remainingCount = pack.coinLimit
        itemNames = pack.items.map { it.itemCode }

        // Only the first display is logged; pack 12, 3 joined days and entry "home" give
        // "12-new_user_3day-home".
        if (firstDisplay) {
            Analytics.logEventWithParams(
                Analytics.EventName.OPEN_EVENT_PACK,
                mapOf(Analytics.ParamKey.PARAMS to "$packId-new_user_${pack.userJoinedDays}day-$entryPoint")
            )
        }
    }

    private fun bindPackInfo(type: PackType, data: PackInfo, kind: PackKind) {
        val resources = requireContext().resources

        // Counts both completion statuses; this flag alone decides whether the history button and
        // the gift ticket hint appear.
        val hasBought = data.items.any {
            it.status == PurchaseStatus.PURCHASE_COMPLETE ||
                    it.status == PurchaseStatus.PURCHASE_COMPLETE_BEFORE
        }

        val formatter = SimpleDateFormat(Constants.DATE_FORMAT).also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

        val products = mutableListOf<PackProduct>()
        // Each product gets a preset picked by pack type and list position, so reordering items
        // changes their look.
        data.items.forEachIndexed { i, item ->
            products.add(
                PackProduct(
                    packItem = item,
                    packUiPreset = PackUiFactory().create(type, i).preset,
                    showDeadline = kind.showDeadline,
                    action = ::onPackProductClicked
                )
            )
        }

        val actionButtons = mutableListOf<ActionButton>()
        if (hasBought) {
            actionButtons.add(
                ActionButton(
                    text = resources.getString(StringRes.packHistoryButton),
                    backgroundColor = kind.actionButtonBackgroundColor,
                    action = ::onGoToHistoryButtonClicked
                )
            )
        }

        val hints = mutableListOf<Hint>()
        // Uses the first notice of each ticket type; without one, the hint's deep link is an empty
        // string.
        val timeTicketHintUrl =
            data.notices.find { it.noticeType == TicketType.TIME_TICKET }?.scheme ?: ""
        val giftTicketHintUrl =
            data.notices.find { it.noticeType == TicketType.GIFT_TICKET }?.scheme ?: ""

        // The time ticket hint is always added, while the gift ticket hint below needs a completed
        // purchase.
        hints.add(
            Hint(
                title = resources.getString(StringRes.timeTicketHintTitle),
                description = resources.getString(StringRes.timeTicketHintDescription),
                iconRes = DrawableIds.timeTicketIcon,
                color = ResourcesCompat.getColor(resources, ColorIds.timeTicketAccent, null),
                deepLink = timeTicketHintUrl,
                action = ::onTimeTicketHintClicked
            )
        )

        if (hasBought) {
            hints.add(
                Hint(
                    title = resources.getString(StringRes.giftTicketHintTitle),
                    description = resources.getString(StringRes.giftTicketHintDescription),
                    iconRes = DrawableIds.giftTicketIcon,
                    color = ResourcesCompat.getColor(resources, ColorIds.giftTicketAccent, null),
                    deepLink = giftTicketHintUrl,
                    action = ::onGiftTicketHintClicked
                )
            )
        }

        // footerInfo is set before submitList, and the whole page goes in as one PackInfoData
        // element.
        adapter.footerInfo = kind
        adapter.submitList(listOf(PackInfoData(products, actionButtons, hints)))
    }

    private fun onGoToHistoryButtonClicked() {
        Analytics
            .logEventWithParams(Analytics.EventName.CLK_EVENT_PACK_GO_TO_HISTORY)

        context?.let {
            startActivity(
                AppIntents.commonTabBarWebViewIntentWithType(
                    it,
                    PageType.USER_COIN_LIST
                )
            )
        }
    }

    private fun onGiftTicketHintClicked(url: String) {
        Analytics
            .logEventWithParams(Analytics.EventName.CLK_EVENT_PACK_ABOUT_GIFT_TICKET)

        openUrl(url)
    }

    private fun onTimeTicketHintClicked(url: String) {
        Analytics
            .logEventWithParams(Analytics.EventName.CLK_EVENT_PACK_ABOUT_TIME_TICKET)

        openUrl(url)
    }

    private fun onPackProductClicked(item: PackItem, rank: Int) {
        // Exhaustive over the five statuses; an item titled "Gold" at rank 2 that can be bought
        // logs "CLK-Gold-2-available".
        val statusName = when (item.status) {
            PurchaseStatus.UNKNOWN -> "unknown"
            PurchaseStatus.PURCHASE_UNAVAILABLE -> "expired"
            PurchaseStatus.PURCHASE_COMPLETE_BEFORE, PurchaseStatus.PURCHASE_COMPLETE -> "bought"
            PurchaseStatus.PURCHASE_AVAILABLE -> "available"
        }

        Analytics.logEventWithParams(
            Analytics.EventName.CLK_PACK_ITEM,
            mapOf(Analytics.ParamKey.PARAMS to "CLK-" + item.title + "-" + rank + "-" + statusName)
        )

        val status = item.status

        // Unknown and unavailable items show one toast and completed items another; only
        // PURCHASE_AVAILABLE reaches the payment launch.
        if (status == PurchaseStatus.UNKNOWN || status == PurchaseStatus.PURCHASE_UNAVAILABLE) {
            context?.let {
                val description = it.resources.getString(StringRes.packItemUnavailableMessage)
                it.showToast(description)
            }
        } else if (status == PurchaseStatus.PURCHASE_COMPLETE || status == PurchaseStatus.PURCHASE_COMPLETE_BEFORE) {
            context?.let {
                val description = it.resources.getString(StringRes.packItemAlreadyPurchasedMessage)
                it.showToast(description)
            }
        } else {
            context?.let {
                // The payment activity gets the pack id, the clicked item and the coin limit saved
                // by the last render.
                val intent = AppIntents.paymentPackIntent(it).apply {
                    putExtra(AppIntents.packId, packId)
                    putExtra(AppIntents.packItem, item)
                    putExtra(AppIntents.packItemUserCoinLimit, remainingCount)
                }

                purchaseLauncher.launch(intent)
            }
        }
    }

    /**
     * retry defaults to false; when it is shown, its button opens the store, and any exception
     * from startActivity, such as no app handling the intent, is recorded instead of crashing.
     */
    internal fun showEmptyState(message: String, retry: Boolean = false) {
        // Drops the pack's background color that renderPackInfo set.
        binding.root.setBackgroundColor(Color.TRANSPARENT)

        binding.topImage.visibility = View.GONE

        binding.recyclerView.visibility = View.GONE

        binding.errorView.setVisible(true)
        binding.errorView.messageView.setText(message)
        binding.errorView.setRetryVisible(retry)
        binding.errorView.retryButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // retry button clicked
                try {
                    startActivity(AppIntents.marketIntent())
                } catch (e: Exception) {
                    AppLog.recordThrowable(e)
                }
            }
        })
    }

    private fun openUrl(url: String) {
        context?.let {
            IntentNavigator.openUrl(it, url)
        }
    }

    private fun showGiftTicketPopup(
        buy: PackItemBuy,
        packType: PackType,
        completionCallback: () -> Unit,
    ) {
        // A second purchase event while the popup is open is ignored, along with its completion
        // callback.
        if (purchaseDialog != null && purchaseDialog!!.isShowing) return

        val rootView = binding.root

        val layoutParams = rootView.layoutParams
        rootView.layoutParams = layoutParams

        // The dialog gets the view lifecycle scope, so work it launches there is cancelled when
        // the view is destroyed.
        purchaseDialog = GiftTicketLottieDialog(
            context = requireContext(),
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            packType = packType,
            totalGiftTickets = buy.totalGiftTickets,
            giftTicketList = buy.giftTicketList,
            completionDelegate = completionCallback,
        )

        // Touching outside cannot dismiss the popup.
        purchaseDialog?.setCanceledOnTouchOutside(false)
        purchaseDialog?.show()
    }
}
