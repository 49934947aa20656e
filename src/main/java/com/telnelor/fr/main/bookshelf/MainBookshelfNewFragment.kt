/*
 * Hosts the bookshelf screen as a Compose view inside a Hilt fragment that also serves as a tab
 * page, and turns events from BookshelfViewModel into navigation, analytics and further view-model
 * calls. Before onCreateView returns the ComposeView, it starts one collector per event flow in
 * the view lifecycle scope, so events raised from BookshelfScreen are handled while the view
 * exists. Each handler reads the currently selected tab to choose its labels, screen names and
 * query strings. As a result, every log and intent reflects the tab that is selected when the
 * event arrives. Data loading runs in onViewCreated and again each time the tab is shown.
 */
package com.telnelor.fr.main.bookshelf

import analytics.AnalyticsTracker
import analytics.Analytics
import analytics.AppIntents
import analytics.IntentNavigator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.telnelor.fr.base.PageType
import com.telnelor.fr.main.bookshelf.ui.BookshelfScreen
import com.telnelor.fr.main.bookshelf.ui.BookshelfViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.feed.type.FeedType
import kotlinx.coroutines.launch
import bl.AppLog
import app.model2.HomeSection
import app.model2.SectionTypes
import app.tabs.TabLifecycle
import tracking.ActionType
import tracking.EndPoint
import tracking.StartPoint

@AndroidEntryPoint
class MainBookshelfNewFragment : Hilt_MainBookshelfNewFragment() ,
    TabLifecycle {

    /**
     * Scoped to the fragment rather than its view, so the collectors started on each new view
     * attach to the same view model and its state.
     */
    private val viewModel: BookshelfViewModel by viewModels()

    /**
     * Maps the selected tab id to an analytics screen name. An unknown id falls back to
     * BOOKSHELF_READ, while the string helpers below return an empty string for the same case.
     */
    private fun getBookshelfType(): Analytics.ScreenName = when (viewModel.selectedTabFlow.value.id) {
        BookshelfTab.HISTORY.index -> Analytics.ScreenName.BOOKSHELF_READ
        BookshelfTab.WAIT_UNTIL_FREE.index -> Analytics.ScreenName.BOOKSHELF_WUF
        BookshelfTab.UPDATE.index -> Analytics.ScreenName.BOOKSHELF_UPDATE
        BookshelfTab.BOOKMARK.index -> Analytics.ScreenName.BOOKSHELF_BOOKMARK
        BookshelfTab.PURCHASE.index -> Analytics.ScreenName.BOOKSHELF_PAID
        else -> Analytics.ScreenName.BOOKSHELF_READ
    }
    /**
     * This label is logged as both TYPE and PARAMS and is appended after "|" in transition start
     * points. For example, the BOOKMARK tab yields "Bookmark".
     */
    private fun getTabLabel(): String = when (viewModel.selectedTabFlow.value.id) {
        BookshelfTab.HISTORY.index -> "Read"
        BookshelfTab.WAIT_UNTIL_FREE.index -> "WUF"
        BookshelfTab.UPDATE.index -> "Update"
        BookshelfTab.BOOKMARK.index -> "Bookmark"
        BookshelfTab.PURCHASE.index -> "Paid"
        else -> ""
    }
    /**
     * The local-push flag arrives as a string and wins over tabName when it parses as true.
     * Kotlin's toBoolean accepts "true" in any case, so "TRUE" selects WAIT_UNTIL_FREE, while
     * "yes" or an empty string falls through to the name lookup.
     */
    fun setPendingTab(tabName: String, isComeFromWufLocalPush: String) {
        val pendingTabIndex = if (isComeFromWufLocalPush.toBoolean()) {
            BookshelfTab.WAIT_UNTIL_FREE.index
        } else {
            BookshelfTab.indexOfTabName(tabName)
        }
        viewModel.setPendingTabIndex(pendingTabIndex)
        // Only a pending WAIT_UNTIL_FREE tab turns loading on here. A pending tab found by name
        // does the same if indexOfTabName returns that tab's index.
        if (pendingTabIndex == BookshelfTab.WAIT_UNTIL_FREE.index) {
            viewModel.setLoading(true)
        }
    }

    /**
     * Unlike the other helpers, this reads getSelectedTabIndex() instead of selectedTabFlow. It
     * returns a fixed string per tab, or an empty string for an unknown index, and passes it to
     * the product-home and read-continue intents.
     */
    private fun getQueryParam(): String = when (viewModel.getSelectedTabIndex()) {
        BookshelfTab.HISTORY.index -> "dD1CUyZrPVJlYWQ"
        BookshelfTab.WAIT_UNTIL_FREE.index -> "dD1CUyZrPVdVRg"
        BookshelfTab.UPDATE.index -> "dD1CUyZrPVVwZGF0ZQ"
        BookshelfTab.BOOKMARK.index -> "dD1CUyZrPUJvb2ttYXJr"
        BookshelfTab.PURCHASE.index -> "dD1CUyZrPVBhaWQ"
        else -> ""
    }
    /**
     * Screen name passed with product navigation intents. It is an empty string when the tab id
     * matches none of the five tabs.
     */
    private fun getScreenName(): String = when (viewModel.selectedTabFlow.value.id) {
        BookshelfTab.HISTORY.index -> "bookshelf_read"
        BookshelfTab.WAIT_UNTIL_FREE.index -> "bookshelf_wuf"
        BookshelfTab.UPDATE.index -> "bookshelf_update"
        BookshelfTab.BOOKMARK.index -> "bookshelf_bookmark"
        BookshelfTab.PURCHASE.index -> "bookshelf_paid"
        else -> ""
    }

    /**
     * Same per-tab mapping with a "_recommend" suffix, used only when opening a recommended
     * product's scheme.
     */
    private fun getRecommendScreenName(): String = when (viewModel.selectedTabFlow.value.id) {
        BookshelfTab.HISTORY.index -> "bookshelf_read_recommend"
        BookshelfTab.WAIT_UNTIL_FREE.index -> "bookshelf_wuf_recommend"
        BookshelfTab.UPDATE.index -> "bookshelf_update_recommend"
        BookshelfTab.BOOKMARK.index -> "bookshelf_bookmark_recommend"
        BookshelfTab.PURCHASE.index -> "bookshelf_paid_recommend"
        else -> ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each observer launches a collector in the view's lifecycleScope. That scope ends when
        // the view is destroyed, so every call to onCreateView starts a fresh set of collectors.
        observeProductClickEvent()
        observeReadContinueEvent()
        observeEditorClickEvent()
        observeEditorCheckBoxEvent()
        observeEditorRemoveEvent()
        observeGoToTimeTicketHistoryEvent()
        observeGoToGiftTicketHistoryEvent()
        observeRecommendProductClickEvent()
        observeBookshelfTab()
        observeRemoveAllProductsEvent()
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view tree lifecycle, matching the lifetime
            // of the collectors started above.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                BookshelfScreen(viewModel = viewModel)
            }
        }
    }

    /**
     * The screen is tracked on both start and stop, so one visible period sends two trackScreen
     * calls with the same section.
     */
    override fun onStart() {
        super.onStart()
        sendScreenLog()
    }

    override fun onStop() {
        super.onStop()
        sendScreenLog()
    }

    /**
     * Runs the three view-model loads once the view exists. They run in the order shown, and no
     * result is awaited here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBookshelfData()
        loadBookshelfProducts()
        loadShelfSettings()
    }

    override fun onTabResume() {
        // No action needed
    }

    /**
     * Clears editor checkbox selection when the tab loses focus, so selections do not carry over
     * when the user comes back.
     */
    override fun onTabPause() {
        viewModel.resetEditorCheckbox()
    }

    /**
     * Repeats the view-creation loads, except clearAllHistory, each time the tab is shown. It then
     * resets selection, syncs tabs and logs the screen.
     */
    override fun onShown() {
        loadBookshelfData()
        loadBookshelfProducts()
        viewModel.resetEditorCheckbox()
        viewModel.syncTabsOnStart()
        sendScreenLog()
        AppLog.debug("MainBookshelfNewFragment onCustomRefreshOnResume() called")
    }

    private fun loadBookshelfData() {
        viewModel.clickTimeTicketHistoryAction()
    }

    private fun loadBookshelfProducts() {
        viewModel.clickTabAction()
    }

    /**
     * For each selected-tab emission, this syncs the tabs, rebuilds recommendations and logs the
     * tab label and screen view. The logs read the selected tab at that moment.
     */
    private fun observeBookshelfTab() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.selectedTabFlow.collect {
                viewModel.syncTabsOnStart()
                viewModel.setupRecommendProduct()
                Analytics.logErrorEvent(Analytics.EventName.OPEN_TAB_IN_BOOKSHELF, getTabLabel())
                Analytics.logScreenView(activity, getBookshelfType())
            }
        }
    }

    private fun observeProductClickEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.productClickEventFlow.collect { model ->
                model.bookshelfProduct?.let { product ->
                    val productId = product.productId
                    val genre = model.myProduct.lastProductEpisodeType ?: ""
                    // A product id of 0 drops the click entirely, with no log and no navigation. A
                    // genre of null becomes an empty string before it reaches the intent.
                    if (productId != 0) {
                        Analytics.logEventWithParams(Analytics.EventName.CLK_PRODUCT_HOME_IN_BOOKSHELF, mapOf(Analytics.ParamKey.PRODUCT_ID to productId, Analytics.ParamKey.PRODUCT_TITLE to product.title, Analytics.ParamKey.TYPE to getTabLabel(), Analytics.ParamKey.PARAMS to getTabLabel()))
                        AnalyticsTracker.trackTransition(StartPoint(SectionTypes.ActionType.THUMBNAIL.value + "|" + getTabLabel()),
                            EndPoint(HomeSection.PRODUCT_HOME.value, productId.toString()),
                            ActionType.CLICK)
                        startActivity(
                            AppIntents.productHomeIntentWithTarget(
                                context,
                                productId.toLong(),
                                genre,
                                getScreenName(),
                                getQueryParam()
                            )
                        )
                    }
                }
            }
        }
    }

    private fun observeReadContinueEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.readContinueEventFlow.collect { model ->
                model.bookshelfProduct?.let { product ->
                    val productId = product.productId
                    val genre = model.myProduct.lastProductEpisodeType ?: ""
                    // Each flag is true only for a non-zero id. For example, lastReadEpisodeId 12
                    // and firstEpisodeId 3 make both true.
                    val readContinue = product.lastReadEpisodeId != 0
                    val episode = product.firstEpisodeId != 0

                    Analytics.logEventWithParams(Analytics.EventName.CLK_READ_CONTINUE_IN_BOOKSHELF, mapOf(Analytics.ParamKey.PRODUCT_ID to productId, Analytics.ParamKey.PRODUCT_TITLE to product.title, Analytics.ParamKey.TYPE to getTabLabel(), Analytics.ParamKey.PARAMS to getTabLabel()))

                    // With an empty genre and both episode ids set, this opens product home
                    // without a transition track. Any other case tracks a READ_CONTINUE transition
                    // and opens the read-continue intent, for example when the genre is non-empty
                    // or lastReadEpisodeId is 0.
                    if (genre.isEmpty() && episode && readContinue) {
                        startActivity(
                            AppIntents.productHomeIntentWithTarget(
                                context,
                                productId.toLong(),
                                genre,
                                getScreenName(),
                                getQueryParam()
                            )
                        )
                    } else {
                        AnalyticsTracker.trackTransition(StartPoint(SectionTypes.ActionType.READ_CONTINUE.value + "|" + getTabLabel()),
                            EndPoint(HomeSection.PRODUCT_HOME.value, productId.toString()),
                            ActionType.CLICK)
                        startActivity(
                            AppIntents.readContinueIntent(
                                context,
                                productId.toLong(),
                                genre,
                                getQueryParam(),
                                getScreenName()
                            )
                        )
                    }
                }
            }
        }
    }

    private fun observeEditorCheckBoxEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted count is passed straight to removeProduct. This collector itself does
            // nothing else with the selection.
            viewModel.editorCheckboxEventFlow.collect { selectedCount ->
                viewModel.removeProduct(selectedCount)
            }
        }
    }

    /**
     * For each editor event, this toggles editor mode, refreshes the repository and then resets
     * the selected tab index, in that order.
     */
    private fun observeEditorClickEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.editorEventFlow.collect {
                viewModel.toggleEditorMode()
                viewModel.refreshRepository()
                viewModel.resetSelectedTabIndex()
            }
        }
    }

    private fun observeRemoveAllProductsEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Clears history for the emitted tab index and then drops any editor checkbox
            // selection.
            viewModel.removeAllProductsEventFlow.collect { index ->
                viewModel.clearTabHistory(index)
                viewModel.resetEditorCheckbox()
            }
        }
    }

    /**
     * For each history event, this clears the repository before resetting the selected tab index.
     */
    private fun observeEditorRemoveEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.historyEventFlow.collect {
                viewModel.clearRepository()
                viewModel.resetSelectedTabIndex()
            }
        }
    }

    /**
     * Although it collects removeProductEventFlow, this handler opens the tab-bar web view with
     * the TIME_SAVING_TICKET page type as its redirect.
     */
    private fun observeGoToTimeTicketHistoryEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.removeProductEventFlow.collect {
                val intent = AppIntents.commonTabBarWebViewIntent(context).apply {
                    putExtra(AppIntents.webViewRedirectUrlType, PageType.TIME_SAVING_TICKET.code)
                }
                // With a null context, the safe call skips the launch silently.
                context?.startActivity(intent)
            }
        }
    }

    private fun observeGoToGiftTicketHistoryEvent() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.giftTicketHistoryEventFlow.collect {
                // Logs the banner click before opening the message list filtered to
                // FeedType.PRESENT.
                Analytics.logEventWithParams(Analytics.EventName.CLK_GIFT_TICKET_BANNER_IN_BOOKSHELF)
                val intent = AppIntents.messageListIntentForType(context, FeedType.PRESENT)
                context?.startActivity(intent)
            }
        }
    }

    private fun observeRecommendProductClickEvent() {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.recommendClickEventFlow.collect { recommend ->
                    if (recommend.productId.toInt() != 0) {
                        Analytics.logErrorEvent(Analytics.EventName.CLK_RECOMMEND_PRODUCT_IN_BOOKSHELF, getTabLabel())
                        AnalyticsTracker.trackTransition(StartPoint(SectionTypes.ActionType.RECOMMEND.value + "|" + getTabLabel()),
                            EndPoint(HomeSection.PRODUCT_HOME.value, recommend.productId.toString()),
                            ActionType.CLICK)
                        // Navigation goes through the recommendation's own scheme URL rather than
                        // a product-home intent, tagged with the recommend screen name.
                        IntentNavigator.openUrlWithParam(activity, recommend.scheme, getRecommendScreenName())
                    }
                }
            }
        }

    /**
     * Called only from onViewCreated, so this clear runs once per view creation and not when the
     * tab is shown again.
     */
    private fun loadShelfSettings() {
        viewModel.clearAllHistory()
    }

    /**
     * Always tracks the BOOKSHELF section, whichever tab is selected.
     */
    private fun sendScreenLog() {
        AnalyticsTracker.trackScreen(HomeSection.BOOKSHELF.value)
    }
}
