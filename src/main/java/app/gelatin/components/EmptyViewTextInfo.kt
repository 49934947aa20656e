package app.gelatin.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * EmptyViewTextInfo Data Class
 *
 * **EmptyViewTextInfo** is a data class that encapsulates the configuration
 * parameters for text elements used in empty states.
 *
 * It centralizes the styling and content configuration for empty view text.
 */
data class EmptyViewTextInfo(
    val modifier: Modifier = Modifier,
    val text: String = "",
    val style: TextStyles.GelatinTextStyle = TextStyles.bodyLargeRegular,
    val color: Color = GelatinPalette.info.color,
)
