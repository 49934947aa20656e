/*
 * Renders a fixed-height top bar row. The arrangement decides where the title goes: with
 * Arrangement.Start it takes all remaining width and pushes the actions to the end, and with any
 * other arrangement it is only as wide as its text. The navigation icon, title and actions are
 * emitted in that order inside one vertically centred Row.
 */
package app.gelatin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

/**
 * The 48dp top bar of the Gelatin screens: an optional navigation icon at the start, the one-line
 * title, then the action icons. With Arrangement.End and no navigation icon the title and actions
 * sit at the end.
 */
@Composable
fun GelatinBasicTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    containerColor: Color = GelatinPalette.background.color,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(containerColor),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        navigationIcon?.invoke()
        GelatinTextString(
            text = title,
            modifier = if (horizontalArrangement == Arrangement.Start) {
                // weight(1f) makes the title take all free width, so the actions stay at the end
                // and a long title is cut by the one-line ellipsis instead of squeezing them. The
                // padding is 16dp at a bare start edge and 4dp beside a navigation icon.
                Modifier.weight(1f).padding(horizontal = if (navigationIcon == null) 16.dp else 4.dp)
            } else {
                // Without a weight, the arrangement places the title and actions together as one
                // group.
                Modifier.padding(horizontal = 16.dp)
            },
            color = GelatinPalette.textPrimary.color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.subtitleRegular,
        )
        actions()
    }
}
