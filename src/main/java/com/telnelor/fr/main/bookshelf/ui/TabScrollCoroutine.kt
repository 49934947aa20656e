/*
 * Suspends while animating the pager to the page at the given tab index.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToTab(pagerState: PagerState, tabIndex: Int) {
    pagerState.animateScrollToPage(tabIndex)
}
