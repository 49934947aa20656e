package app.gelatin.components

import androidx.compose.ui.Modifier
import app.ui.theme.TextStyles

/**
 * Bundles the label's text, style, color and modifier for GelatinEmptyView.
 */
class EmptyViewTextInfo(
	val modifier: Modifier,
	val text: String,
	val style: TextStyles.TextStyle,
	val color: Long,
)
