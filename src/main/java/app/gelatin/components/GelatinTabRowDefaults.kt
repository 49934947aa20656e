/*
 * Provides a tab-row indicator: a Composable that draws a full-width colored bar, and a Modifier
 * extension that slides and resizes content to a GelatinTabPosition. Passing that modifier to the
 * bar makes its left edge and width animate toward the given tab.
 */
package app.gelatin.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.GelatinPalette

object GelatinTabRowDefaults {

	@Composable
	fun TabIndicator(
		modifier: Modifier = Modifier,
		width: Dp = 1f.dp,
		color: Color = GelatinPalette.secondary.color
	) {
		// The width argument sets the bar's height, so the default draws a 1 dp line across the
		// available width.
		Box(
			modifier = modifier
				.fillMaxWidth()
				.height(width)
				.background(color)
		)
	}
	
	/**
	 * Modifier to animate the indicator to fit to a given [GelatinTabPosition].
	 * The indicator changes its offset and width based on [currentTabPosition].
	 */
	fun Modifier.gelatinTabIndicatorOffset(currentTabPosition: GelatinTabPosition) = composed {
		// Width and left offset animate as separate states with the same 250 ms easing, so both
		// settle together after the tab changes.
		val currentTabWidth by animateDpAsState(
			targetValue = currentTabPosition.width,
			animationSpec = tween(
				durationMillis = 250,
				easing = FastOutSlowInEasing
			)
		)
		val indicatorOffset by animateDpAsState(
			targetValue = currentTabPosition.left,
			animationSpec = tween(
				durationMillis = 250,
				easing = FastOutSlowInEasing
			)
		)
		// Filling the width and aligning to the start lets the offset measure from the row's left
		// edge before the width is applied.
		fillMaxWidth()
			.wrapContentSize(Alignment.CenterStart)
			.offset(x = indicatorOffset)
			.width(currentTabWidth)
	}
	

}
