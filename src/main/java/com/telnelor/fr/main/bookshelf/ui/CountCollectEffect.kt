/*
 * Mirrors the pager's current page into the view model. Each page index first selects the tab and
 * then updates the repository position, in that order.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalFoundationApi::class)
internal class CountCollectEffect(
    private val pagerState: PagerState,
    private val viewModel: BookshelfViewModel,
) {
    suspend operator fun invoke(
        coroutineScope: CoroutineScope
    ) {
        // snapshotFlow emits the starting page as well, and skips repeats of the same value;
        // collect suspends until the caller's coroutine is cancelled.
        snapshotFlow { pagerState.currentPage }.collect { currentPage ->
            viewModel.selectTab(currentPage)
            viewModel.updateRepositoryPosition(currentPage)
        }
    }
}
