/*
 * Handles a tab click as a no-argument callback. The click handler runs first on every tap, and
 * then only a tap on the tab already selected also passes the pager's current page to
 * onReselectTab.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
internal class IndexedSelectAction(
    private val onClick: () -> Unit,
    private val tabIndex: Int,
    private val selectedTabIndex: Int,
    private val onReselectTab: (Int) -> Unit,
    private val pagerState: PagerState,
) : Function0<Unit> {
    override operator fun invoke() {
      onClick()
      // Clicking the already selected tab reports the current page
      if (tabIndex == selectedTabIndex) {
        onReselectTab(pagerState.currentPage)
      }
    }
}
