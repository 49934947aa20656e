/*
 * Shows the latest products grouped by genre, with a top bar holding close and search actions, a
 * scrollable row of genre tabs, and a horizontal pager whose pages each show one genre's paged
 * product list. QuickLinkLatestProductsScreen reads uiState and genrePages from the view model and
 * builds one PagerState, sized by uiState.genres. That PagerState is shared by the tabs and the
 * pager, so the selected tab and the visible page move together. A tab click animates the pager,
 * and every settled page change goes back to the view model through selectGenre. Product taps and
 * app bar buttons are forwarded to view model methods.
 */
package com.telnelor.fr.quicklink.latest.ui

import android.widget.TextView
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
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
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import app.status.ProviderType as BandType
import app.status.UpdateType as IconType
import com.telnelor.fr.quicklink.data.QuickLinkProduct
import com.telnelor.fr.vo.Genre
import common.R
import components.ContentInfo
import components.DescriptionInfo
import app.gelatin.components.EmptyViewTextInfo
import app.gelatin.components.GelatinAppBarIcons
import app.gelatin.components.GelatinBasicTopAppBar
import app.gelatin.components.GelatinEmptyView
import app.gelatin.components.GelatinListItem
import app.gelatin.components.GelatinProgressIndicator
import app.gelatin.components.GelatinScrollableTabRow
import app.gelatin.components.GelatinTextTab
import components.StatusInfo
import app.gelatin.components.ThumbnailInfo
import app.gelatin.components.TitleInfo
import app.ui.theme.GelatinPalette
import gelatin.R as GelatinR
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.product.episode.AppSaleType

/**
 * Draws a campaign icon followed by the campaign text. isWUF picks the WUF drawable over the
 * default one, and Color.Unspecified keeps the drawable's own colours instead of tinting them.
 */
@Composable
private fun CampaignInfo(
    text: String,
    isWUF: Boolean,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(id = if (isWUF) GelatinR.drawable.ic_campaign_wuf else GelatinR.drawable.ic_campaign_default),
            contentDescription = null,
            tint = Color.Unspecified
        )
        // Gap between the icon and the text, taken from a dimension resource.
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.campaign_info_icon_spacing)))
        // The campaign text is delivered as HTML markup
        AndroidView(factory = { context -> TextView(context) }, update = {
            it.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        })
    }
}

/**
 * Has no selection state of its own: the selected tab is always pagerState.currentPage, so swiping
 * the pager moves the highlight too. A tab's index is its position in genres, which matches the
 * pager page it opens.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun GenreTabs(
    genres: List<Genre>,
    pagerState: PagerState,
    modifier: Modifier = Modifier
) {
    // animateScrollToPage is a suspend call, so each click launches it in this composition-bound
    // scope. The scope is cancelled when GenreTabs leaves the composition.
    val scope = rememberCoroutineScope()

    GelatinScrollableTabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(id = R.dimen.genre_tab_height)),
        containerColor = GelatinPalette.background.color,
        edgePadding = dimensionResource(id = R.dimen.genre_tab_edge_padding)
    ) {
        genres.forEachIndexed { index, genre ->
            GelatinTextTab(
                selected = pagerState.currentPage == index,
                text = genre.name,
                onClick = {
                    scope.launch { pagerState.animateScrollToPage(index) }
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Turns the paging flow into LazyPagingItems and shows exactly one of three states: a spinner, an
 * empty view or the product list.
 */
@Composable
private fun LatestProductList(
    pagingData: Flow<PagingData<QuickLinkProduct>>,
    onProductClick: (QuickLinkProduct) -> Unit,
    modifier: Modifier = Modifier
) {
    val lazyPagingItems = pagingData.collectAsLazyPagingItems()

    when {
        // The refresh check comes first, so while a refresh is loading the spinner replaces the
        // list even when items from an earlier load are still held.
        lazyPagingItems.loadState.refresh is LoadState.Loading -> {
            GelatinProgressIndicator()
        }

        // && binds tighter than ||, so this reads as refresh error OR (paging ended AND no items).
        // For example, with a NotLoading refresh, endOfPaginationReached true and itemCount 0, the
        // empty view shows; with itemCount 3, the list shows instead.
        lazyPagingItems.loadState.refresh is LoadState.Error ||
                lazyPagingItems.loadState.append.endOfPaginationReached && lazyPagingItems.itemCount == 0 -> {
            GelatinEmptyView(
                EmptyViewTextInfo(
                    text = stringResource(id = R.string.quick_link_latest_empty)
                )
            )
        }

        else -> {
            LazyColumn(
                modifier = modifier,
                contentPadding = PaddingValues(bottom = dimensionResource(id = R.dimen.product_list_bottom_padding))
            ) {
                // Reading lazyPagingItems[index] also lets Paging load further pages as the user
                // scrolls near the end. A null entry is a placeholder and draws nothing.
                // showDivider hides the divider only under the last item: with itemCount 5, index
                // 4 gets none.
                items(
                    count = lazyPagingItems.itemCount
                ) { index ->
                    lazyPagingItems[index]?.let { product ->
                        GelatinListItem(
                            thumbnailInfo = ThumbnailInfo(
                                thumbnailUrl = product.thumbnailUrl,
                                isSmartoon = product.bandType == BandType.SMARTOON,
                                isWUF = product.saleType == AppSaleType.WAIT_FREE,
                            ),
                            contentInfo = ContentInfo {
                                // The campaign row appears only when author is non-empty, and
                                // author is what it shows as the campaign text.
                                if (product.author.isNotEmpty()) {
                                    // Flag values are "Y" / "N" strings
                                    CampaignInfo(product.author, product.isExclusive == "Y")
                                }
                            },
                            titleInfo = TitleInfo(
                                text = product.title,
                                icon = if (product.iconType == IconType.NEW || product.iconType == IconType.UP) {
                                    {
                                        // Reached only for NEW or UP, since any other icon type
                                        // leaves the title icon null. NEW picks the new badge and
                                        // every other case here is UP.
                                        Icon(
                                            modifier = Modifier.size(dimensionResource(id = R.dimen.title_badge_icon_size)),
                                            painter = painterResource(id = if (product.iconType == IconType.NEW) GelatinR.drawable.ic_badge_new else GelatinR.drawable.ic_badge_up),
                                            contentDescription = null,
                                            tint = Color.Unspecified
                                        )
                                    }
                                } else null,
                            ),
                            statusInfo = StatusInfo(
                                episodeCount = product.episodeCount,
                                isCompleted = product.isFinished == "Y"
                            ),
                            descriptionInfo = DescriptionInfo(product.description),
                            showDivider = index != lazyPagingItems.itemCount - 1,
                            onClick = { onProductClick(product) }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stacks the genre tabs above the pager, with both driven by the same pagerState. Tab labels come
 * from uiState.genres, while page content comes from the genre and flow pairs.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LatestProductsContent(
    uiState: QuickLinkLatestProductsViewModel.UiState,
    pagerState: PagerState,
    genres: List<Pair<Genre, Flow<PagingData<QuickLinkProduct>>>>,
    onProductClick: (QuickLinkProduct) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxSize()
    ) {
        GenreTabs(
            genres = uiState.genres,
            pagerState = pagerState,
        )

        // Page n reads genres[n].second, so genrePages needs an entry for every index below
        // uiState.genres.size. Each composed page collects its own flow.
        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = pagerState,
        ) { page ->
            LatestProductList(
                pagingData = genres[page].second,
                onProductClick = onProductClick
            )
        }
    }
}

/**
 * Hosts the screen in a Scaffold and connects view model state and callbacks to the tabs, pager
 * and list.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun QuickLinkLatestProductsScreen(
    modifier: Modifier = Modifier,
    viewModel: QuickLinkLatestProductsViewModel,
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            GelatinBasicTopAppBar(
                title = stringResource(id = R.string.quick_link_latest_title),
                containerColor = GelatinPalette.background.color,
                navigationIcon = {
                    GelatinAppBarIcons.CloseIcon(onClick = {
                        viewModel.clickCloseButton()
                    })
                },
                actions = {
                    GelatinAppBarIcons.SearchIcon(onClick = {
                        viewModel.clickSearchButton()
                    })
                }
            )
        }
    ) { innerPadding ->
        val uiState by viewModel.uiState.collectAsState()
        // The paging flows are read straight from the view model rather than from uiState.
        val genres = viewModel.genrePages
        // The page count lambda reads uiState.genres.size, so the pager's page count follows
        // changes to the genre list. The pager starts at page 0 with no offset.
        val pagerState = rememberPagerState(initialPage = 0, initialPageOffsetFraction = 0f) { uiState.genres.size }

        // Keyed on pagerState, so the collection restarts only if a new PagerState is created.
        // snapshotFlow emits the current page when collection starts and again on every change, so
        // selectGenre(0) runs on first composition.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collect { page ->
                viewModel.selectGenre(page)
            }
        }

        // innerPadding keeps the content below the top bar.
        LatestProductsContent(
            uiState = uiState,
            pagerState = pagerState,
            genres = genres,
            onProductClick = { viewModel.clickProduct(it) },
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        )
    }
}
