/*
 * Builds the bookshelf screen: a tab row over a swipeable pager of paged product lists, all driven
 * by a BookshelfViewModel. BookshelfScreen collects the view model's state flows and passes their
 * values, plus view-model method references, down to BookshelfProductsContent. That function draws
 * the tabs, the pager pages, a select-all button and an edit menu. One PagerState is shared by all
 * of them: the tab row reads and animates it, a pending-tab request scrolls it, and each page's
 * list receives its current page as the tab id. Each list restores and saves its scroll position
 * through AppSettings, keyed by BookshelfTab index, and shows a progress indicator, its items, or
 * an empty view with recommendations.
 */
@file:OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalMaterialApi::class,
    ExperimentalMaterial3Api::class,
    FlowPreview::class
)

package com.telnelor.fr.main.bookshelf.ui

import android.view.Gravity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.telnelor.fr.main.bookshelf.BookshelfTab
import com.telnelor.fr.main.bookshelf.data.remote.BookshelfRecommend
import app.gelatin.components.EmptyViewTextInfo
import app.gelatin.components.GelatinEmptyView
import app.gelatin.components.GelatinProgressIndicator
import app.gelatin.components.GelatinBasicTopAppBar as TopAppBar
import app.gelatin.components.GelatinScrollableTabRow as ScrollableTabRow
import app.gelatin.components.GelatinTextTab as GelatinTab
import config.AppSettings
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import app.bookshelf2.MyProductAndBookshelfProduct
import resource.R
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import util.ToastUtil
import widget.BookshelfEditMenu
import widget.BookshelfListHeader
import widget.BookshelfProductItem
import widget.BookshelfRecommendList
import widget.BookshelfSelectAllButton
import app.bookshelf4.BookshelfTab as BookshelfTabItem

/**
 * Every flow is collected as Compose state, so any emission recomposes the screen. The values flow
 * one way into the content, and user actions flow back through the method references.
 */
@Composable
fun BookshelfScreen(
    modifier: Modifier = Modifier,
    viewModel: BookshelfViewModel
) {
    val isEditMode by viewModel.isEditorModeFlow.collectAsState()
    // isEditMenuEnabled and isEditButtonVisible come from the same flow, so the top-bar edit
    // button and the bottom edit menu are gated by one value.
    val isEditMenuEnabled by viewModel.isEnoughProductItemsToShowEditorAndTimeTicketFlow.collectAsState()
    val selectedCount by viewModel.selectedTabIndexFlow.collectAsState()
    val isEditButtonVisible by viewModel.isEnoughProductItemsToShowEditorAndTimeTicketFlow.collectAsState()
    val isBottomMenuVisible by viewModel.isTimeTicketHistoryVisibleFlow.collectAsState()
    val bottomMenuCount by viewModel.timeTicketCountFlow.collectAsState()
    val isHeaderOptionVisible by viewModel.isTimeTicketHistoryFlow.collectAsState()
    val recommends by viewModel.recommendListFlow.collectAsState()
    val isToastVisible by viewModel.isShowToastPopupFlow.collectAsState()
    val uiState by viewModel.uiState.collectAsState()
    // Read directly rather than collected: a list pairing each tab with its own paging flow,
    // indexed by pager page.
    val tabProducts = viewModel.tabProductPagers
    val requestedPage by viewModel.pendingTabIndexFlow.collectAsState()
    // While this is true, the pager cannot be swiped and every page shows only a progress
    // indicator.
    val isLoading by viewModel.isHistoryFlow.collectAsState()

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                containerColor = GelatinPalette.surface.color,
                title = stringResource(R.string.bookshelf_title),
                horizontalArrangement = Arrangement.End,
                actions = {
                    TopAppBarContent(viewModel, rememberUpdatedState(uiState), rememberUpdatedState(isEditButtonVisible), rememberUpdatedState(isEditMode))(this)
                }
            )
        }
    ) { padding ->
        val pagerState = rememberPagerState(initialPage = viewModel.getSelectedTabIndex(), initialPageOffsetFraction = 0f) { uiState.tabs.size }
        // Keyed on pagerState, so this starts once for the pager's lifetime. The value returned by
        // CountCollectEffect is invoked with this effect's coroutine scope and is cancelled with
        // it.
        LaunchedEffect(pagerState) {
            CountCollectEffect(pagerState, viewModel)(this)
        }
        // Also runs on first composition. -1 means no tab is pending; a request is cleared to -1
        // once the pager has moved, so asking for the same page again scrolls again.
        LaunchedEffect(requestedPage) {
            if (requestedPage != -1) {
                // If requestedPage changes while this suspends, the effect is cancelled and
                // restarted with the new key. The reset below is then skipped for the old request.
                pagerState.scrollToPage(requestedPage)
                viewModel.setPendingTabIndex(-1)
            }
        }
        // Method references to the view model keep the callbacks stable across recompositions, so
        // only the state values drive updates.
        BookshelfProductsContent(
            uiState = uiState,
            pagerState = pagerState,
            tabProducts = tabProducts,
            onClickProduct = viewModel::clickProductEvent,
            onLongClickProduct = viewModel::clickReadContinueEvent,
            onCheckProduct = viewModel::clickEditorCheckboxEvent,
            onClickUnselectAll = viewModel::clickGoToHistoryEvent,
            onClickDelete = viewModel::clickRemoveProductEvent,
            onClickCancelEdit = viewModel::clickCloseTimeTicketHistoryClickEvent,
            onClickHeader = viewModel::clickGoToGiftTicketHistoryEvent,
            onClickRecommend = viewModel::clickRecommendProductEvent,
            onClickSelectAll = viewModel::removeAllProductsEvent,
            onRefresh = viewModel::refreshRepository,
            onChangeItemCount = viewModel::setIsEnoughProductItemsToShowEditorAndTimeTicket,
            onChangeToastVisible = viewModel::setIsShowToastPopup,
            modifier = Modifier.padding(padding).fillMaxSize(),
            isEditMode = isEditMode,
            isEditMenuEnabled = isEditMenuEnabled,
            selectedCount = selectedCount,
            isHeaderOptionVisible = isHeaderOptionVisible,
            isToastVisible = isToastVisible,
            isLoading = isLoading,
            bottomMenuCount = bottomMenuCount,
            recommends = recommends,
            isBottomMenuVisible = isBottomMenuVisible
        )
        // Runs during composition after the content has read isToastVisible, so both this screen
        // and the content clear the flag once a toast has been requested.
        if (isToastVisible) {
            viewModel.setIsShowToastPopup(false)
        }
    }
}

/**
 * Holds no view-model reference. Everything it shows comes from its parameters, and every action
 * leaves through the callbacks.
 */
@Composable
private fun BookshelfProductsContent(
    uiState: BookshelfViewModel.BookshelfScreenUiState,
    pagerState: PagerState,
    tabProducts: List<Pair<BookshelfTabItem, Flow<PagingData<MyProductAndBookshelfProduct>>>>,
    onClickProduct: (MyProductAndBookshelfProduct) -> Unit,
    onLongClickProduct: (MyProductAndBookshelfProduct) -> Unit,
    onCheckProduct: (Int) -> Unit,
    onClickUnselectAll: () -> Unit,
    onClickDelete: () -> Unit,
    onClickCancelEdit: () -> Unit,
    onClickHeader: () -> Unit,
    onClickRecommend: (BookshelfRecommend) -> Unit,
    onClickSelectAll: (Int) -> Unit,
    onRefresh: () -> Unit,
    onChangeItemCount: (Int) -> Unit,
    onChangeToastVisible: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    isEditMode: Boolean,
    isEditMenuEnabled: Boolean,
    selectedCount: Int,
    isHeaderOptionVisible: Boolean,
    isToastVisible: Boolean,
    isLoading: Boolean,
    bottomMenuCount: Int,
    recommends: List<BookshelfRecommend>,
    isBottomMenuVisible: Boolean
) {
    Column(modifier = modifier.fillMaxSize()) {
        // Indexed by pagerState.currentPage, so after a swipe these reads switch to the newly
        // current tab's paging flow.
        val refreshState =
            tabProducts[pagerState.currentPage].second.collectAsLazyPagingItems().loadState.source.refresh
        val itemCount = tabProducts[pagerState.currentPage].second.collectAsLazyPagingItems().itemCount
        // Report the item count of the current tab once it is no longer loading
        if (refreshState != LoadState.Loading) {
            // Called from composition, so the count is sent on every recomposition while not
            // loading, not only when it changes.
            onChangeItemCount(itemCount)
        }
        // zIndex 1 draws the tab row above the pager if the pager's content overlaps it.
        BookshelfTabs(uiState.tabs, pagerState, Modifier.zIndex(1f))
        Box(modifier = Modifier.fillMaxSize()) {
            // Blocks swiping in edit mode or while loading. Programmatic scrolls from tab clicks
            // and pending-tab requests still move the pager.
            HorizontalPager(
                modifier = Modifier.fillMaxSize(),
                state = pagerState,
                userScrollEnabled = !isEditMode && !isLoading
            ) { page ->
                BookshelfProductList(
                    tabProducts[page].first.name,
                    tabProducts[page].second,
                    pagerState.currentPage,
                    isEditMode,
                    isLoading,
                    onClickProduct,
                    onLongClickProduct,
                    onCheckProduct,
                    onClickHeader,
                    onClickRecommend,
                    onRefresh,
                    isHeaderOptionVisible,
                    selectedCount,
                    recommends
                )
                // One select-all button is composed per page. It is enabled only in edit mode when
                // the current tab has at least one item.
                Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                    BookshelfSelectAllButton(
                        selectedCount = selectedCount,
                        enabled = isEditMode && itemCount > 0,
                        onClick = {
                            if (selectedCount == itemCount) {
                                onClickUnselectAll()
                            } else {
                                onClickSelectAll(pagerState.currentPage)
                            }
                        }
                    )
                }
            }
            Box(modifier = Modifier.align(Alignment.BottomCenter)) {
                // All three conditions must hold. For example, on the PURCHASE tab the menu is
                // never shown, even in edit mode with items present.
                if (isBottomMenuVisible && pagerState.currentPage != BookshelfTab.PURCHASE.index && isEditMenuEnabled) {
                    BookshelfEditMenu(
                        count = bottomMenuCount,
                        isEditMode = isEditMode,
                        onClickDelete = onClickDelete,
                        onClickCancel = onClickCancelEdit
                    )
                }
            }
            if (isToastVisible) {
                // The toast is shown from composition. The flag is cleared right after so the next
                // recomposition does not show it again.
                ToastUtil.showToast(LocalContext.current, R.string.bookshelf_toast_message, Gravity.CENTER)
                onChangeToastVisible(false)
            }
        }
    }
}

@Composable
private fun BookshelfTabs(
    tabs: List<BookshelfTabItem>,
    pagerState: PagerState,
    modifier: Modifier = Modifier
) {
    // Scope tied to this composable; tab-click animations are cancelled if the tab row leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Each tab gets an equal share of the screen width minus the tab padding
    val tabWidth =
        (LocalConfiguration.current.screenWidthDp / tabs.size).dp - dimensionResource(R.dimen.bookshelf_tab_padding)
    // The selected index is the pager's current page, so swiping moves the tab indicator too.
    ScrollableTabRow(
        pagerState.currentPage,
        modifier.fillMaxWidth().height(dimensionResource(R.dimen.bookshelf_tab_height)),
        GelatinPalette.surface.color,
        edgePadding = dimensionResource(R.dimen.bookshelf_tab_padding)
    ) {
        // A click animates the pager to that tab. The infinite maximum width lets a long label
        // grow past the equal share. Selected and unselected colors are both the surface color.
        tabs.forEachIndexed { index, tab ->
            GelatinTab(
                selected = pagerState.currentPage == index,
                text = tab.name,
                onClick = {
                    coroutineScope.launch { pagerState.animateScrollToPage(index) }
                },
                modifier = Modifier.background(GelatinPalette.surface.color)
                    .then(Modifier.widthIn(min = tabWidth, max = Dp(Float.POSITIVE_INFINITY)).fillMaxHeight()),
                selectedColor = GelatinPalette.surface.color,
                unselectedColor = GelatinPalette.surface.color
            )
        }
    }
}

/**
 * The caller passes the pager's current page as tabId. The restored position, saved position,
 * header, items and empty message all use that index, while items is the flow for the page being
 * drawn.
 */
@Composable
private fun BookshelfProductList(
    title: String,
    items: Flow<PagingData<MyProductAndBookshelfProduct>>,
    tabId: Int,
    isEditMode: Boolean,
    isLoading: Boolean,
    onClickProduct: (MyProductAndBookshelfProduct) -> Unit,
    onLongClickProduct: (MyProductAndBookshelfProduct) -> Unit,
    onCheckProduct: (Int) -> Unit,
    onClickHeader: () -> Unit,
    onClickRecommend: (BookshelfRecommend) -> Unit,
    onRefresh: () -> Unit,
    isHeaderOptionVisible: Boolean,
    selectedCount: Int = 0,
    recommends: List<BookshelfRecommend>,
    modifier: Modifier = Modifier
) {
    val pagingItems = items.collectAsLazyPagingItems()
    // Remembered per list, so each page has its own refresh indicator state.
    var isRefreshing by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // Shows the refresh indicator for at least one second while refreshing
    fun updateRefreshing() = coroutineScope.launch {
        isRefreshing = true
        onRefresh()
        delay(1000L)
        isRefreshing = false
    }

    // A pull gesture calls updateRefreshing, and the indicator follows isRefreshing.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, { updateRefreshing() })
    // Only read when the list state is first created; indexes matching no known tab start at the
    // top.
    val initialIndex = when (tabId) {
        BookshelfTab.HISTORY.index -> AppSettings.getInstance().historyScrollPosition
        BookshelfTab.WAIT_UNTIL_FREE.index -> AppSettings.getInstance().waitUntilFreeScrollPosition
        BookshelfTab.UPDATE.index -> AppSettings.getInstance().updateScrollPosition
        BookshelfTab.BOOKMARK.index -> AppSettings.getInstance().bookmarkScrollPosition
        BookshelfTab.PURCHASE.index -> AppSettings.getInstance().purchaseScrollPosition
        else -> 0
    }

    // isLoading overrides the paging state: while it is true, only the progress indicator is
    // shown.
    if (!isLoading) {
        when {
            // Nothing is shown while the first page is loading
            pagingItems.loadState.refresh is LoadState.Loading -> Unit
            // The list is shown when there is no error and either more pages may come or items
            // exist. With loading finished, the end reached and 0 items, or with a refresh error,
            // the empty view is shown instead.
            pagingItems.loadState.refresh !is LoadState.Error &&
                (!pagingItems.loadState.append.endOfPaginationReached || pagingItems.itemCount != 0) -> {
                val listState = rememberLazyListState(initialFirstVisibleItemIndex = initialIndex)
                // One mutable flag per loaded item, shared with each BookshelfProductItem. The
                // whole list is replaced when the count or edit mode changes.
                var selectionStates by remember {
                    mutableStateOf(List(pagingItems.itemCount) { mutableStateOf(false) })
                }
                LaunchedEffect(selectedCount) {
                    // When the selection count drops to 0, each flag is cleared in place without
                    // replacing the list.
                    if (selectedCount == 0) {
                        for (state in selectionStates) {
                            state.value = false
                        }
                    }
                }
                LaunchedEffect(pagingItems.itemCount) {
                    // A new item count gives a fresh all-false list. Appending a page that grows
                    // 20 items to 40 also clears every selection.
                    selectionStates = List(pagingItems.itemCount) { mutableStateOf(false) }
                }
                LaunchedEffect(isEditMode) {
                    // Entering or leaving edit mode starts with no items checked.
                    selectionStates = List(pagingItems.itemCount) { mutableStateOf(false) }
                }
                LaunchedEffect(tabId) {
                    // Stores the first visible position of this tab's list
                    snapshotFlow { listState.firstVisibleItemIndex }
                        .debounce(100L)
                        .collect { index ->
                            when (tabId) {
                                // Each tab writes its own field; indexes matching no known tab are
                                // not saved.
                                BookshelfTab.HISTORY.index -> AppSettings.getInstance().historyScrollPosition = index
                                BookshelfTab.WAIT_UNTIL_FREE.index ->
                                    AppSettings.getInstance().waitUntilFreeScrollPosition = index
                                BookshelfTab.UPDATE.index -> AppSettings.getInstance().updateScrollPosition = index
                                BookshelfTab.BOOKMARK.index -> AppSettings.getInstance().bookmarkScrollPosition = index
                                BookshelfTab.PURCHASE.index -> AppSettings.getInstance().purchaseScrollPosition = index
                            }
                        }
                    selectionStates = List(pagingItems.itemCount) { mutableStateOf(false) }
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    LazyColumn(
                        modifier = modifier.fillMaxSize()
                            .background(GelatinPalette.background.color)
                            .then(if (!isEditMode) Modifier.pullRefresh(pullRefreshState) else Modifier),
                        state = listState,
                        contentPadding = PaddingValues(
                            bottom = dimensionResource(R.dimen.bookshelf_list_bottom_padding)
                        ),
                        userScrollEnabled = true
                    ) {
                        // The header takes lazy index 0, so the product at paging index i sits at
                        // lazy index i + 1. A restored position of 3 puts product 2 at the top.
                        item {
                            BookshelfListHeader(
                                title = title,
                                tabId = tabId,
                                isOptionVisible = isHeaderOptionVisible,
                                isEditMode = isEditMode,
                                onClick = onClickHeader
                            )
                        }
                        // Reading pagingItems[index] lets paging load further pages as the end
                        // nears. A null placeholder renders nothing for that slot.
                        items(pagingItems.itemCount) { index ->
                            pagingItems[index]?.let { product ->
                                BookshelfProductItem(
                                    product = product,
                                    index = index,
                                    tabId = tabId,
                                    isEditMode = isEditMode,
                                    selectionStates = selectionStates,
                                    onClick = onClickProduct,
                                    onLongClick = onLongClickProduct,
                                    onCheck = onCheckProduct
                                )
                            }
                        }
                    }
                    // Overlaid at the top centre of the list, drawn after it so it stays on top.
                    PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
                }
                // Clears the indicator as soon as the refresh is NotLoading, which can happen
                // before updateRefreshing's one-second delay ends.
                LaunchedEffect(pagingItems.loadState.refresh) {
                    if (pagingItems.loadState.refresh is LoadState.NotLoading) {
                        isRefreshing = false
                    }
                }
            }
            else -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    // pullRefresh reacts to nested scrolling, so the empty view needs the
                    // scrollable modifier below it to receive pull gestures.
                    val scrollState = rememberScrollState()
                    // Each tab has its own empty text; unknown indexes fall back to the history
                    // text.
                    val emptyMessage = when (tabId) {
                        BookshelfTab.HISTORY.index -> stringResource(R.string.bookshelf_history_empty)
                        BookshelfTab.WAIT_UNTIL_FREE.index -> stringResource(R.string.bookshelf_wait_until_free_empty)
                        BookshelfTab.UPDATE.index -> stringResource(R.string.bookshelf_update_empty)
                        BookshelfTab.BOOKMARK.index -> stringResource(R.string.bookshelf_bookmark_empty)
                        BookshelfTab.PURCHASE.index -> stringResource(R.string.bookshelf_purchase_empty)
                        else -> stringResource(R.string.bookshelf_history_empty)
                    }
                    // Recommendations are passed as content only when the list is non-empty;
                    // otherwise null is passed and no content slot is used.
                    GelatinEmptyView(
                        EmptyViewTextInfo(
                            Modifier.padding(horizontal = 24.dp),
                            emptyMessage,
                            TextStyles.bodyRegular,
                            GelatinPalette.textSecondary.color
                        ),
                        Modifier.fillMaxSize()
                            .background(GelatinPalette.background.color)
                            .pullRefresh(pullRefreshState)
                            .verticalScroll(scrollState),
                        false,
                        content = if (recommends.isNotEmpty()) {
                            {
                                // Gets the same tabId as the list, so a recommendation click can
                                // be handled per tab.
                                BookshelfRecommendList(tabId, recommends, onClickRecommend)
                            }
                        } else {
                            null
                        }
                    )
                    PullRefreshIndicator(isRefreshing, pullRefreshState, Modifier.align(Alignment.TopCenter))
                }
                // Same reset as in the list branch, so a refresh that ends with an empty result
                // also hides the indicator.
                LaunchedEffect(pagingItems.loadState.refresh) {
                    if (pagingItems.loadState.refresh is LoadState.NotLoading) {
                        isRefreshing = false
                    }
                }
            }
        }
    } else {
        // Shown in place of any list or empty view while isLoading is true.
        GelatinProgressIndicator(Modifier.background(GelatinPalette.background.color))
    }
}
