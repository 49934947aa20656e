package app.gelatin.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the selected tab of a GelatinScrollableTabRow in view: each time the selection changes,
 * the row scrolls so that the tab sits as near the centre as the row's ends allow.
 */
internal class ScrollableTabData(
    private val scrollState: ScrollState,
    private val coroutineScope: CoroutineScope,
) {
    private var selectedTab: Int? = null

    fun onTabsLaidOut(
        density: Density,
        edgeOffset: Int,
        tabPositions: List<GelatinTabPosition>,
        selectedTab: Int,
    ) {
        // Only a new selection scrolls, so a user's own scrolling is left alone between changes.
        if (this.selectedTab != selectedTab) {
            this.selectedTab = selectedTab
            tabPositions.getOrNull(selectedTab)?.let {
                val calculatedOffset = it.calculateTabOffset(density, edgeOffset, tabPositions)
                if (scrollState.value != calculatedOffset) {
                    coroutineScope.launch {
                        scrollState.animateScrollTo(
                            calculatedOffset,
                            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
                        )
                    }
                }
            }
        }
    }

    private fun GelatinTabPosition.calculateTabOffset(
        density: Density,
        edgeOffset: Int,
        tabPositions: List<GelatinTabPosition>,
    ): Int = with(density) {
        val totalTabRowWidth = tabPositions.last().right.roundToPx() + edgeOffset
        val visibleWidth = totalTabRowWidth - scrollState.maxValue
        val tabOffset = left.roundToPx()
        val scrollerCenter = visibleWidth / 2
        val tabWidth = width.roundToPx()
        val centeredTabOffset = tabOffset - (scrollerCenter - tabWidth / 2)
        val availableSpace = (totalTabRowWidth - visibleWidth).coerceAtLeast(0)
        centeredTabOffset.coerceIn(0, availableSpace)
    }
}
