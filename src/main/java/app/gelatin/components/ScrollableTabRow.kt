/*
 * Lays out a horizontally scrollable row of tabs on a Surface, with a divider along the row's
 * bottom and an indicator layered over the whole row. Tabs are subcomposed and measured first,
 * because their widths fix the row size and each tab's position. The divider and indicator are
 * subcomposed afterwards, inside the placement block, because they need those results. After each
 * placement pass, the computed positions and the selected index are handed to ScrollableTabData.
 */
package app.gelatin.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.DimenRes
import app.ui.theme.GelatinPalette

@Composable
fun GelatinScrollableTabRow(
  selectedTabIndex: Int,
  modifier: Modifier = Modifier,
  containerColor: Color = GelatinPalette.surface.color,
  edgePadding: Dp = dimensionResource(DimenRes.tabRowEdgePadding),
  tabSpacing: Dp = 0.dp,
  indicator:
    @Composable
    (List<GelatinTabPosition>) -> Unit =
    { tabPositions ->
      GelatinTabRowDefaults.TabIndicator(
        modifier = with(GelatinTabRowDefaults) {
          // Looks up the selected tab's position by index, so selectedTabIndex must be a valid
          // index into the tab list or the lookup throws.
          Modifier.gelatinTabIndicatorOffset(tabPositions[selectedTabIndex])
        }
      )
    },
  divider:
    @Composable
    () -> Unit = GelatinTabRowSingletons.defaultTabRowContent,
  tabs:
    @Composable
    () -> Unit
) {
  Surface(
    modifier = modifier,
    color = containerColor
  ) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // Rebuilt only when the scroll state or coroutine scope changes, so it survives recomposition.
    val scrollableTabData = remember(scrollState, coroutineScope) { ScrollableTabData(scrollState, coroutineScope) }
    SubcomposeLayout(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize(Alignment.CenterStart)
        .horizontalScroll(scrollState)
        .selectableGroup()
        .clipToBounds()
    ) { constraints ->
      val edgePaddingPx = edgePadding.roundToPx()
      val tabSpacingPx = tabSpacing.roundToPx()
      val tabMeasurables = subcompose(TabPart.Tabs,tabs)
      val tabPlaceables = tabMeasurables.map { it.measure(constraints) }
      // Width starts with padding at both ends; for example, 16px edge padding, tabs of 100px and
      // 80px and 8px spacing give 32+100+8+80 = 220px.
      var tabRowWidth = 2 * edgePaddingPx
      var tabRowHeight = 0
      tabPlaceables.forEachIndexed { index, placeable ->
        tabRowWidth += placeable.width
        // Spacing goes only between tabs, never after the last one.
        if (index < tabPlaceables.lastIndex) {
          tabRowWidth += tabSpacingPx
        }
        // Row height is the tallest tab's height; with no tabs the height stays 0 and the width is
        // just the two paddings.
        tabRowHeight = maxOf(tabRowHeight, placeable.height)
      }

      layout(tabRowWidth,tabRowHeight) {
        val tabPositions = buildList<GelatinTabPosition> {
          // Tabs start after the leading padding; in the example above they land at x=16 and
          // x=124.
          var tabLeft: Int = edgePaddingPx
          tabPlaceables.forEachIndexed { index, placeable ->
            placeable.placeRelative(tabLeft, 0)
            add(
              GelatinTabPosition(tabLeft.toDp(), placeable.width.toDp())
            )
            tabLeft += placeable.width
            if (index < tabPlaceables.lastIndex) {
              tabLeft += tabSpacingPx
            }
          }
        }

        // The divider is forced to exactly the row width, but its height may be anything from 0 up
        // to the incoming maximum.
        val dividerPlaceable = subcompose(TabPart.Divider,divider).map {
          it.measure(
            constraints.copy(
              minWidth = tabRowWidth,
              maxWidth = tabRowWidth,
              minHeight = 0
            )
          )
        }
        // Each divider is placed so its bottom edge meets the row's bottom edge.
        dividerPlaceable.forEach { placeable ->
          placeable.placeRelative(0, tabRowHeight - placeable.height)
        }

        // Needs the positions built above, so it must be subcomposed after the tabs are placed.
        val indicatorMeasurables = subcompose(TabPart.Indicator) {
          indicator(tabPositions)
        }
        // Each indicator gets the full row size and is placed at the origin, so any horizontal
        // offset comes from its own modifier.
        val indicatorPlaceables = indicatorMeasurables.map { measurable ->
          measurable.measure(
            Constraints.fixed(
              width = tabRowWidth,
              height = tabRowHeight
            )
          )
        }
        indicatorPlaceables.forEach { placeable ->
          placeable.placeRelative(0, 0)
        }
        scrollableTabData.onTabsLaidOut(
          this@SubcomposeLayout,
          edgePaddingPx,
          tabPositions,
          selectedTabIndex
        )
      }
    }
  }
}

/**
 * Slot keys for subcompose, keeping the compositions of the three parts separate.
 */
private enum class TabPart {
  Tabs,
  Indicator,
  Divider
}
