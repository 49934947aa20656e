/*
 * Packages a scope, a pager and a fixed page index as a no-argument callback; each call launches a
 * separate coroutine that animates the pager to that index.
 */
package com.telnelor.fr.main.bookshelf.ui

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class TabScrollAction(
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val index: Int
) : () -> Unit {
    override fun invoke() = launchScrollTab()

    private fun launchScrollTab() {
        scope.launch { scrollToTab(pagerState, index) }
    }
}
