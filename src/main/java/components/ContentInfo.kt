package components

import androidx.compose.runtime.Composable

/**
 * Free content drawn above a list item's title (for example a campaign row); it may draw nothing.
 */
data class ContentInfo(
    val content: @Composable () -> Unit = {},
)
