/*
 * Backs the bookshelf screen. It reads the tab list once, keeps the selected tab in a state flow
 * and builds one cached paging flow per tab from the data source. The UI calls the click methods,
 * which emit one-shot values through shared flows, and it reads visibility and editor flags from
 * state flows. The sync methods choose a server sync by the selected tab's id, raise a loading
 * flag around it and then reload recommendations for that tab. loadMetaInfo separately works out
 * whether any present expires within the next three days.
 */
package com.telnelor.fr.main.bookshelf.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.bookmark.BookshelfDataSource
import app.bookshelf2.MyProductAndBookshelfProduct
import app.bookshelf4.BookshelfTab
import bl.AppLog
import app.common.utils.DateUtils
import app.meta.MetaInfoUseCase
import app.usecase.Result
import analytics.UserPreferences
import com.telnelor.fr.main.bookshelf.BookshelfTab as BookshelfTabType
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import com.telnelor.fr.vogson.main.inner.MainPresent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * The data source's tab list is read once here and stored, so later changes to its tabs are not
 * seen by the pagers or uiState.
 */
class BookshelfViewModel(
    application: Application,
    private val bookshelfNewRepository: BookshelfDataSource,
    private val loadMetaInfoUseCase: MetaInfoUseCase,
) : AndroidViewModel(application) {

    // ---- Repository Tab State ----
    private val tabs: List<BookshelfTab> = bookshelfNewRepository.getTabs()
    /**
     * tabs[0] throws if getTabs returns an empty list, so the data source must supply at least one
     * tab; the first tab starts selected.
     */
    private val selectedTab = MutableStateFlow(tabs[0])
    val selectedTabFlow = selectedTab.asStateFlow()

    // ---- UI / Editor State ----
    private val productClickEvent = MutableSharedFlow<MyProductAndBookshelfProduct>()
    /**
     * These shared flows use the default settings with no replay, so a value emitted while nothing
     * collects is lost; emit can suspend until collectors take it, which is why every emit is
     * launched in viewModelScope.
     */
    val productClickEventFlow = productClickEvent.asSharedFlow()

    private val readContinueEvent = MutableSharedFlow<MyProductAndBookshelfProduct>()
    val readContinueEventFlow = readContinueEvent.asSharedFlow()

    private val editorEvent = MutableSharedFlow<Unit>()
    val editorEventFlow = editorEvent.asSharedFlow()

    private val isEditorMode = MutableStateFlow(false)
    val isEditorModeFlow = isEditorMode.asStateFlow()

    /**
     * The Int carried is the pageType passed to removeAllProductsEvent.
     */
    private val removeAllProductEvent = MutableSharedFlow<Int>()
    val removeAllProductsEventFlow = removeAllProductEvent.asSharedFlow()

    private val isTimeTicketHistoryVisible = MutableStateFlow(true)
    val isTimeTicketHistoryVisibleFlow = isTimeTicketHistoryVisible.asStateFlow()

    private val isRecommendVisible = MutableStateFlow<Boolean>(false)
    val isRecommendVisibleFlow = isRecommendVisible.asStateFlow()

    /**
     * selectTab resets this to 0, and removeProduct sets it to the data source's tab count.
     */
    private val selectedTabIndexState = MutableStateFlow(0)
    val selectedTabIndexFlow = selectedTabIndexState.asStateFlow()

    private val isRecommend = MutableStateFlow<Boolean>(false)
    val isRecommendFlow = isRecommend.asStateFlow()

    private val isPurchase = MutableStateFlow<Boolean>(false)
    val isPurchaseFlow = isPurchase.asStateFlow()

    private val timeTicketCount = MutableStateFlow<Int>(0)
    val timeTicketCountFlow = timeTicketCount.asStateFlow()

    /**
     * Holds -1 until setPendingTabIndex stores a tab index.
     */
    private val pendingTabIndex = MutableStateFlow(-1)
    val pendingTabIndexFlow = pendingTabIndex.asStateFlow()

    // ---- Public events consumed by UI ----
    private val removeProductEvent = MutableSharedFlow<Unit>()
    val removeProductEventFlow = removeProductEvent.asSharedFlow()

    /**
     * The Int carried is the tab index passed to clickEditorCheckboxEvent.
     */
    private val editorCheckboxEvent = MutableSharedFlow<Int>()
    val editorCheckboxEventFlow = editorCheckboxEvent.asSharedFlow()

    private val historyEvent = MutableSharedFlow<Unit>()
    val historyEventFlow = historyEvent.asSharedFlow()

    private val giftTicketHistoryEvent = MutableSharedFlow<Unit>()
    val giftTicketHistoryEventFlow = giftTicketHistoryEvent.asSharedFlow()

    private val recommendClickEvent = MutableSharedFlow<BookshelfRecommend>()
    val recommendClickEventFlow = recommendClickEvent.asSharedFlow()

    // ---- UI Predicates / Booleans ----
    private val isBookmarkSelected = MutableStateFlow<Boolean>(false)
    private val isBookmarkSelectedFlow = isBookmarkSelected.asStateFlow()

    private val hasRecommendation = MutableStateFlow<Boolean>(false)
    /**
     * Publishes hasRecommendation, which only loadMetaInfo writes: true when at least one present
     * expires within three days.
     */
    val isTimeTicketHistoryFlow = hasRecommendation.asStateFlow()

    private val isLoading = MutableStateFlow<Boolean>(false)
    /**
     * Publishes isLoading, which the private sync methods set to true while their server call
     * runs.
     */
    val isHistoryFlow = isLoading.asStateFlow()

    /**
     * Filled by setupRecommendProduct with the recommendations for the selected tab's id; starts
     * empty.
     */
    private val recommendList = MutableStateFlow<List<BookshelfRecommend>>(listOf())
    val recommendListFlow = recommendList.asStateFlow()

    /**
     * True once the current tab reports at least one product; the editor button and the time
     * ticket menu show only then.
     */
    private val isEnoughProductItemsToShowEditorAndTimeTicket = MutableStateFlow(false)
    val isEnoughProductItemsToShowEditorAndTimeTicketFlow = isEnoughProductItemsToShowEditorAndTimeTicket.asStateFlow()

    private val isShowToastPopup = MutableStateFlow(false)
    val isShowToastPopupFlow = isShowToastPopup.asStateFlow()

    // ---- Pagers ----
    private val currentTabProductPagingData =
        MutableStateFlow<PagingData<MyProductAndBookshelfProduct>>(PagingData.empty())
    /**
     * The pagers are built eagerly, one per tab, in the order of tabs. cachedIn keeps loaded pages
     * in viewModelScope so a new collector reuses them, and distinctUntilChanged skips a repeat of
     * the same PagingData. onEach runs only while a pager is collected and copies its latest
     * emission into currentTabProductPagingData, so that field holds whatever any collected tab
     * emitted last.
     */
    val tabProductPagers: List<Pair<BookshelfTab, Flow<PagingData<MyProductAndBookshelfProduct>>>> =
        tabs.map { tab ->
            val pager = bookshelfNewRepository.observeTab(tab)
                .cachedIn(viewModelScope)
                .distinctUntilChanged()
                .onEach { productPagingData ->
                    currentTabProductPagingData.value = productPagingData
                }
            // The tab is paired with its pager so the UI can match each page to its tab.
            Pair(tab, pager)
        }

    // Tab list paired with the currently selected tab
    val uiState = TabSelectionFlow(selectedTabFlow, this)
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            BookshelfScreenUiState(tabs = tabs, selectedTab = tabs[0]),
        )

    // ---- Computed getters used by UI ----
    fun getSelectedTabIndex(): Int {
        // Returns the selected tab's id, not its position in tabs; callers compare it with
        // BookshelfTabType indexes.
        return selectedTab.value.id
    }

    fun getRepositoryCount(): Int {
        // Returns the data source's current tab index, not a count; updateEditorState uses it to
        // tell which tab group is active.
        return bookshelfNewRepository.getCurrentTabIndex()
    }

    fun clickRemoveProductEvent() {
        viewModelScope.launch {
            removeProductEvent.emit(Unit)
        }
    }

    fun clickTimeTicketHistoryAction() {
        // Copies the ticket count from preferences once per call; the flow does not follow later
        // changes to the preference.
        timeTicketCount.value = UserPreferences.getInstance().userDalriVanTicketCount
    }

    fun clickTabAction() {
        // The three history-group tabs share one history sync, bookmark and purchase have their
        // own, and any other id does nothing.
        val tabIndex = selectedTab.value.id
        when (tabIndex) {
            BookshelfTabType.HISTORY.index,
            BookshelfTabType.WAIT_UNTIL_FREE.index,
            BookshelfTabType.UPDATE.index,
                -> {
                syncHistoryFromServer()
            }

            BookshelfTabType.BOOKMARK.index -> {
                syncBookmarkFromServer()
            }

            BookshelfTabType.PURCHASE.index -> {
                syncPurchaseFromServer()
            }

            else -> {}
        }
    }

    fun removeAllProductsEvent(pageType: Int) {
        viewModelScope.launch {
            removeAllProductEvent.emit(pageType)
        }
    }

    fun clearTabHistory(tabIndex: Int) {
        // Any index from HISTORY.index through UPDATE.index resets all three history-group scroll
        // positions together, whichever of those tabs was passed.
        if (tabIndex in BookshelfTabType.HISTORY.index..BookshelfTabType.UPDATE.index) {
            UserPreferences.getInstance().setBookshelfHistoryScrollIndex(0)
            UserPreferences.getInstance().setBookshelfWufScrollIndex(0)
            UserPreferences.getInstance().setBookshelfUpdateScrollIndex(0)
        } else if (tabIndex == BookshelfTabType.BOOKMARK.index) {
            UserPreferences.getInstance().setBookshelfBookmarkScrollIndex(0)
        } else if (tabIndex == BookshelfTabType.PURCHASE.index) {
            UserPreferences.getInstance().setBookshelfPurchaseScrollIndex(0)
        }
    }

    /**
     * Resets the saved scroll position of all five tab lists, whatever tab is selected.
     */
    fun clearAllHistory() {
        UserPreferences.getInstance().setBookshelfHistoryScrollIndex(0)
        UserPreferences.getInstance().setBookshelfWufScrollIndex(0)
        UserPreferences.getInstance().setBookshelfUpdateScrollIndex(0)
        UserPreferences.getInstance().setBookshelfBookmarkScrollIndex(0)
        UserPreferences.getInstance().setBookshelfPurchaseScrollIndex(0)
    }

    fun resetEditorCheckbox() {
        isEditorMode.value = false
    }

    fun resetSelectedTabIndex() {
        selectedTabIndexState.value = 0
    }

    fun refreshRepository() {
        bookshelfNewRepository.clearCache()
    }

    /**
     * tabs[tabIndex] throws for an index outside the tab list. The new tab reaches uiState through
     * selectedTabFlow, and the call then leaves editor mode, clears the data source cache and sets
     * the stored index back to 0.
     */
    fun selectTab(tabIndex: Int) {
        selectedTab.value = tabs[tabIndex]
        resetEditorCheckbox()
        refreshRepository()
        resetSelectedTabIndex()
    }

    fun setIsEnoughProductItemsToShowEditorAndTimeTicket(itemCount: Int) {
        // For example, an item count of 0 hides the editor and time ticket menu, and 3 shows them.
        isEnoughProductItemsToShowEditorAndTimeTicket.value = itemCount > 0
    }

    fun setIsShowToastPopup(isShow: Boolean) {
        isShowToastPopup.value = isShow
    }

    fun setPendingTabIndex(tabIndex: Int) {
        pendingTabIndex.value = tabIndex
    }

    fun updateEditorState(checkedCount: Int) {
        // The group is taken from the data source's current tab index, not from selectedTab. For
        // example, 2 checked items on the bookmark tab give isRecommend false and isPurchase true,
        // while on the history tab both are true.
        val isHistory =
            getRepositoryCount() in BookshelfTabType.HISTORY.index..BookshelfTabType.UPDATE.index
        isRecommend.value = if (isHistory) checkedCount > 0 else false
        isPurchase.value = checkedCount > 0
    }

    fun setLoading(isLoadingValue: Boolean) {
        // Writes isRecommendVisible, not isLoading; isLoading changes only inside the sync
        // coroutines.
        isRecommendVisible.value = isLoadingValue
    }

    fun removeProduct(tabIndex: Int) {
        // The data source is switched to the tab first, so the tab count it returns afterwards is
        // the one stored.
        bookshelfNewRepository.selectTab(tabIndex)
        selectedTabIndexState.value = bookshelfNewRepository.getTabCount()
    }

    fun updateRepositoryPosition(tabIndex: Int) {
        // Passes the tab index unchanged to the data source's setPageSize.
        bookshelfNewRepository.setPageSize(tabIndex)
    }

    fun setupRecommendProduct() {
        viewModelScope.launch {
            // The tab id is read when the coroutine runs, so a tab switched before then gets the
            // new tab's recommendations.
            val resultList = bookshelfNewRepository.getRecommends(selectedTab.value.id)
            recommendList.emit(resultList)
        }
    }

    fun clickCloseTimeTicketHistoryClickEvent() {
        viewModelScope.launch {
            // emit on a MutableStateFlow never suspends; it has the same effect as setting value.
            isTimeTicketHistoryVisible.emit(false)
        }
    }

    fun clickEditorCheckboxEvent(tabIndex: Int) {
        viewModelScope.launch {
            editorCheckboxEvent.emit(tabIndex)
        }
    }

    fun clickEditorEvent() {
        viewModelScope.launch {
            editorEvent.emit(Unit)
        }
    }

    fun clickGoToGiftTicketHistoryEvent() {
        viewModelScope.launch {
            giftTicketHistoryEvent.emit(Unit)
        }
    }

    fun clickGoToHistoryEvent() {
        viewModelScope.launch {
            historyEvent.emit(Unit)
        }
    }

    fun syncTabsOnStart() {
        // On the first start for a tab group, the force flag is unset: the group does a full
        // forced sync and the flag is set in this same call. Later starts then do an incremental
        // sync only when preferences list a recent product for that group, so the force path runs
        // once per flag no matter how the forced sync ends.
        when (selectedTab.value.id) {
            BookshelfTabType.HISTORY.index,
            BookshelfTabType.WAIT_UNTIL_FREE.index,
            BookshelfTabType.UPDATE.index,
                -> {
                if (!UserPreferences.getInstance().isForceSyncBookshelfFromServer) {
                    UserPreferences.getInstance().enableForceSyncBookshelfFromServer()
                    syncForceBookshelfFromServer()
                } else if (UserPreferences.getInstance().recentReadProduct.isNotEmpty()) {
                    syncHistoryFromServer()
                }
            }

            BookshelfTabType.BOOKMARK.index -> {
                if (!UserPreferences.getInstance().isForceSyncBookmarkFromServer) {
                    syncForceBookmarkFromServer()
                    UserPreferences.getInstance().enableForceSyncBookmarkFromServer()
                } else if (UserPreferences.getInstance().recentBookmarkedProduct.isNotEmpty()) {
                    syncBookmarkFromServer()
                }
            }

            BookshelfTabType.PURCHASE.index -> {
                if (!UserPreferences.getInstance().isForceSyncPurchasedFromServer) {
                    syncForcePurchaseFromServer()
                    UserPreferences.getInstance().enableForceSyncPurchasedFromServer()
                } else if (UserPreferences.getInstance().recentPurchasedProduct.isNotEmpty()) {
                    syncPurchaseFromServer()
                }
            }

            else -> {}
        }
    }

    /**
     * setupRecommendProduct starts its own coroutine, so isLoading becomes false once the sync
     * returns, without waiting for the recommendations to load.
     */
    private fun syncBookmarkFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.syncBookmark()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    /**
     * Forced bookmark sync; syncTabsOnStart calls it only while the bookmark force flag is unset.
     */
    private fun syncForceBookmarkFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.forceSyncBookmark()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    /**
     * Forced sync for the history, wait-until-free and update group; it runs only while that
     * group's force flag is unset.
     */
    private fun syncForceBookshelfFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.forceSyncHistory()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    /**
     * Forced purchase sync; syncTabsOnStart calls it only while the purchase force flag is unset.
     */
    private fun syncForcePurchaseFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.forceSyncPurchase()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    /**
     * Incremental history-group sync, used both by clickTabAction and by later starts that have
     * recent reads.
     */
    private fun syncHistoryFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.syncHistory()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    /**
     * Incremental purchase sync, used by clickTabAction and by later starts that have recent
     * purchases.
     */
    private fun syncPurchaseFromServer() {
        viewModelScope.launch {
            isLoading.value = true
            bookshelfNewRepository.syncPurchase()
            setupRecommendProduct()
            isLoading.value = false
        }
    }

    fun clickProductEvent(product: MyProductAndBookshelfProduct) {
        viewModelScope.launch {
            productClickEvent.emit(product)
        }
    }

    fun clickReadContinueEvent(product: MyProductAndBookshelfProduct) {
        viewModelScope.launch {
            readContinueEvent.emit(product)
        }
    }

    fun clearRepository() {
        // Forwards to the data source's syncRemovedProducts; no state in this class changes.
        bookshelfNewRepository.syncRemovedProducts()
    }

    fun clickRecommendProductEvent(recommendProduct: BookshelfRecommend) {
        viewModelScope.launch {
            recommendClickEvent.emit(recommendProduct)
        }
    }

    fun toggleEditorMode() {
        // Flips the flag; resetEditorCheckbox and selectTab always turn it off.
        isEditorMode.value = !isEditorMode.value
    }

    fun loadMetaInfo(visible: Boolean = false) {
        viewModelScope.launch {
            // The use case is always called with false, whatever visible holds.
            val result = loadMetaInfoUseCase.invoke(false)
            when (result) {
                is Result.Success -> {
                    val list = result.data.presentList
                    if (list.isEmpty()) {
                        hasRecommendation.value = false
                    }

                    // Presents expiring within the next three days
                    val filtered: List<MainPresent> =
                        list.filter { present: MainPresent ->
                            val now = DateUtils.currentDate()
                            // A present with no expiry date gets a difference of 0, which is 0
                            // minutes and fails the check below. The current time is read again
                            // for each present.
                            val diffTimeMillis =
                                (present.expiredAt?.time ?: now.time) - now.time
                            val expireMin =
                                TimeUnit.MILLISECONDS.toMinutes(diffTimeMillis)
                            // 1440 * 3 = 4320 minutes, so the window is three days. For example, 2
                            // days (2880 min) is kept, 30 seconds (0 min) is dropped, and an
                            // expired present (negative) or one 4 days out (5760 min) is dropped.
                            1 <= expireMin && expireMin <= 1440 * 3

                        }
                    hasRecommendation.value = filtered.isNotEmpty()
                }

                is Result.Error -> {
                    // A failed load only logs and clears the flag; recommendList and the other
                    // flows are left as they were.
                    AppLog.debug("Result.Error")
                    hasRecommendation.value = false
                }

            }
        }
    }

    /**
     * Maps each selected tab from upstream to a screen state that carries the full tab list. The
     * flow is cold and collects upstream again for each collector; uiState shares it through
     * stateIn and keeps it running for 5 seconds after the last subscriber leaves.
     */
    private class TabSelectionFlow(
        private val upstream: Flow<BookshelfTab>,
        private val viewModel: BookshelfViewModel,
    ) : Flow<BookshelfScreenUiState> {
        override suspend fun collect(collector: FlowCollector<BookshelfScreenUiState>) {
            upstream.collect(
                object : FlowCollector<BookshelfTab> {
                    override suspend fun emit(selectedTab: BookshelfTab) {
                        collector.emit(
                            BookshelfScreenUiState(
                                tabs = viewModel.tabs,
                                selectedTab = selectedTab,
                            ),
                        )
                    }
                },
            )
        }
    }

    /**
     * As a data class it compares by tabs and selectedTab, so the state flow in uiState drops a
     * state equal to the current one.
     */
    data class BookshelfScreenUiState(
        val tabs: List<BookshelfTab>,
        val selectedTab: BookshelfTab,
    )
}
