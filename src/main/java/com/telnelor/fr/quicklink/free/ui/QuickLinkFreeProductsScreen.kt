/*
 * Shows free products split by genre, with a top bar, a scrollable row of genre tabs and a
 * horizontal pager holding one paged product grid per genre. The pager state decides which genre
 * is selected: tab clicks scroll the pager, and every page change is sent to the view model
 * through selectGenre. The view model's uiState gives the genre list and the current sort order,
 * while pagedGenreProducts gives, for each page index, a pair whose second element is that page's
 * paging flow. Each page shows a progress indicator, a sort selector above a three-column grid, or
 * an empty view, depending on its paging load state.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.telnelor.fr.quicklink.free.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import app.quicklink2.SortOrder
import com.telnelor.fr.vo.Genre
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import resources.R
import app.gelatin.components.EmptyViewTextInfo
import app.gelatin.components.GelatinAppBarIcons
import app.gelatin.components.GelatinBasicSlotTile
import app.gelatin.components.GelatinBasicTopAppBar
import app.gelatin.components.GelatinEmptyView
import app.gelatin.components.GelatinProgressIndicator
import app.gelatin.components.GelatinTextTab
import app.gelatin.components.GelatinScrollableTabRow
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import theme.R as ThemeR
import app.product.episode.AppSaleType
import app.status.ProviderType
import app.status.UpdateType
import app.common.utils.TextUtil

/**
 * Entry composable; back and search icons forward straight to the view model, and the body reads
 * both view model state flows inside the Scaffold content so it can use the Scaffold padding.
 */
@Composable
fun QuickLinkFreeProductsScreen(
    modifier: Modifier = Modifier,
    viewModel: QuickLinkFreeProductsViewModel,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            GelatinBasicTopAppBar(
                title = stringResource(R.string.quick_link_free_title),
                containerColor = GelatinPalette.background.color,
                navigationIcon = {
                    GelatinAppBarIcons.BackArrowIcon(onClick = viewModel::clickCloseButton)
                },
                actions = {
                    GelatinAppBarIcons.SearchIcon(onClick = viewModel::clickSearchButton)
                },
            )
        },
    ) { padding ->
        val uiState by viewModel.uiState.collectAsState()
        // Read by page index in the pager below, so this list needs an entry for every genre page;
        // a shorter list would throw when a page beyond its end is composed.
        val pagedGenreProducts by viewModel.pagedGenreProducts.collectAsState()

        // The page count lambda reads uiState.genres.size, so the pager grows or shrinks when the
        // genre list changes; with no genres there are no pages to show.
        val pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f) { uiState.genres.size }

        // Keyed on pagerState, so one collector runs for the life of that state; snapshotFlow
        // emits the starting page 0 and then each new currentPage value, whether it came from a
        // swipe or a tab click.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }
                .collect { page -> viewModel.selectGenre(page) }
        }

        // Applies the Scaffold padding so the tabs and pager start below the top bar.
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            GenreTabs(
                genres = uiState.genres,
                pagerState = pagerState,
            )

            // Shares pagerState with GenreTabs, which keeps the selected tab and the visible page
            // in step without extra state.
            HorizontalPager(
                modifier = Modifier.fillMaxSize(),
                state = pagerState,
            ) { page ->
                val productFlow = pagedGenreProducts[page].second
                // Each page collects its own flow, so paging state is kept apart for each genre.
                Column {
                    QuickLinkProductItem(
                        productFlow = productFlow,
                        orderType = uiState.orderType,
                        onProductClick = viewModel::clickProduct,
                        onOrderTypeSelected = viewModel::selectOrderType,
                    )
                }
            }
        }
    }
}

/**
 * Draws one tab per genre; the selected tab comes from the pager's currentPage, never from a
 * separate selection variable.
 */
@Composable
private fun GenreTabs(
    genres: List<Genre>,
    pagerState: PagerState,
) {
    // animateScrollToPage suspends, so clicks need a coroutine scope; this one is tied to the
    // composition and is cancelled when the tabs leave it.
    val coroutineScope = rememberCoroutineScope()
    GelatinScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.quick_link_genre_tab_height)),
        containerColor = GelatinPalette.background.color,
        edgePadding = dimensionResource(R.dimen.quick_link_genre_tab_edge_padding),
    ) {
        genres.forEachIndexed { i, genre ->
            GelatinTextTab(
                selected = pagerState.currentPage == i,
                text = genre.name,
                onClick = {
                    coroutineScope.launch {
                        // Only the pager is moved here; the view model is told about the new genre
                        // by the snapshotFlow collector once currentPage changes.
                        pagerState.animateScrollToPage(i)
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * Sort selector with two clickable labels, COUNT and VIEW, separated by a thin divider.
 */
@Composable
private fun ProductOrderType(
    orderType: SortOrder,
    onOrderTypeSelected: (SortOrder) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.quick_link_order_type_height))
            .padding(horizontal = dimensionResource(R.dimen.quick_link_order_type_horizontal_padding)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The selected label is bold in the primary color and the other is regular and muted; with
        // VIEW selected, COUNT is regular and muted. Clicking the label that is already selected
        // still calls onOrderTypeSelected.
        val type1Selected = orderType == SortOrder.COUNT
        GelatinTextString(
            text = stringResource(R.string.quick_link_free_order_count),
            modifier = Modifier.clickable { onOrderTypeSelected(SortOrder.COUNT) },
            style = if (type1Selected) TextStyles.bodyBold else TextStyles.bodyRegular,
            color = if (type1Selected) GelatinPalette.primary.color else GelatinPalette.muted.color,
        )

        // vertical divider between COUNT and VIEW
        Divider(
            modifier = Modifier
                .padding(
                    vertical = dimensionResource(R.dimen.quick_link_order_type_divider_vertical_padding),
                    horizontal = dimensionResource(R.dimen.quick_link_order_type_divider_horizontal_padding),
                )
                .height(dimensionResource(R.dimen.quick_link_order_type_divider_height))
                .width(dimensionResource(R.dimen.quick_link_order_type_divider_width)),
        )

        val type2Selected = orderType == SortOrder.VIEW
        GelatinTextString(
            text = stringResource(R.string.quick_link_free_order_view),
            modifier = Modifier.clickable { onOrderTypeSelected(SortOrder.VIEW) },
            style = if (type2Selected) TextStyles.bodyBold else TextStyles.bodyRegular,
            color = if (type2Selected) GelatinPalette.primary.color else GelatinPalette.muted.color,
        )
    }
}

/**
 * Collects the page's flow into lazy paging items and picks one of three views from the refresh
 * and append load states.
 */
@Composable
private fun QuickLinkProductItem(
    productFlow: Flow<PagingData<QuickLinkProduct>>,
    orderType: SortOrder,
    onProductClick: (QuickLinkProduct) -> Unit,
    onOrderTypeSelected: (SortOrder) -> Unit,
) {
    val products = productFlow.collectAsLazyPagingItems()
    // An ongoing refresh always shows the indicator, even when items from an earlier load exist.
    if (products.loadState.refresh is LoadState.Loading) {
        GelatinProgressIndicator()
    } else if (products.loadState.refresh !is LoadState.Error &&
        (!products.loadState.append.endOfPaginationReached || products.itemCount != 0)
    ) {
        // The grid is shown when refresh has not failed and either more pages may still come or
        // some items are loaded; a finished refresh with the end reached and 0 items, or any
        // refresh error, falls through to the empty view.
        Column {
            // The sort row appears only with the grid, so it is hidden while loading and in the
            // empty state.
            ProductOrderType(orderType, onOrderTypeSelected)
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                contentPadding = PaddingValues(
                    start = dimensionResource(R.dimen.quick_link_product_grid_horizontal_padding),
                    end = dimensionResource(R.dimen.quick_link_product_grid_horizontal_padding),
                    top = dimensionResource(R.dimen.quick_link_product_grid_top_padding),
                    bottom = dimensionResource(R.dimen.quick_link_product_grid_bottom_padding),
                ),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.quick_link_product_grid_horizontal_spacing)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.quick_link_product_grid_vertical_spacing)),
            ) {
                // Reading products[index] lets paging load more items as the grid nears the end; a
                // null placeholder draws nothing in its cell.
                items(products.itemCount) { index ->
                    products[index]?.let { product ->
                        GelatinBasicSlotTile(
                            title = product.title,
                            thumbnailUrl = product.thumbnailUrl,
                            showIcon = product.bandType == ProviderType.SMARTOON,
                            showBadge = product.saleType == AppSaleType.WAIT_FREE,
                            subtitle = when {
                                // The free count wins over the like count. A product with 3 free
                                // and 500 likes shows only the free text. When both are 0 or less
                                // there is no supporting line.
                                product.freeEpisodeCount > 0 -> stringResource(
                                    R.string.quick_link_free_count_format,
                                    product.freeEpisodeCount
                                )

                                // Large like counts are formatted through TextUtil.formatNumber
                                // before being put into the format string.
                                product.likeCount > 0 -> stringResource(
                                    R.string.like_count_format,
                                    TextUtil.formatNumber(product.likeCount)
                                )

                                else -> null
                            },
                            content = if (product.iconType == UpdateType.NEW || product.iconType == UpdateType.UP) {
                                {
                                    // A badge is drawn only for NEW or UP; any other iconType
                                    // passes null content. Color.Unspecified keeps the drawable's
                                    // own colors instead of tinting it.
                                    Icon(
                                        modifier = Modifier.size(dimensionResource(R.dimen.quick_link_product_badge_size)),
                                        painter = if (product.iconType == UpdateType.NEW) {
                                            painterResource(ThemeR.drawable.ic_badge_new)
                                        } else {
                                            painterResource(ThemeR.drawable.ic_badge_up)
                                        },
                                        contentDescription = null,
                                        tint = Color.Unspecified,
                                    )
                                }
                            } else null,
                            onClick = { onProductClick(product) },
                        )
                    }
                }
            }
        }
    } else {
        // Reached on a refresh error or on a finished load with no items; both show the same
        // message.
        GelatinEmptyView(
            EmptyViewTextInfo(text = stringResource(R.string.quick_link_free_empty))
        )
    }
}
