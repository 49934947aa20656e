/*
 * Animates the pager to the page in itemPosition unless it is -1, which means no scroll.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

private suspend fun scrollToItem(pagerState: PagerState, viewModel: BookshelfViewModel, itemPosition: State<Int>) {
    if (itemPosition.value != -1) {
        pagerState.animateScrollToPage(itemPosition.value)
        // Runs only after the animation returns, so if the coroutine is cancelled mid-scroll the
        // pending index stays set.
        viewModel.setPendingTabIndex(-1)
    }
}
