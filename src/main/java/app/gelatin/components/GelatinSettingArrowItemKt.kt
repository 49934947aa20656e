/*
 * Draws one full-width, tappable setting row. A left column holds a one-line title and an optional
 * subtitle, and a right group holds an optional value text followed by an arrow image. The row
 * keeps no state of its own and hands every tap on any part of it to onClick. An empty subtitle or
 * value is left out of the layout, but the title is always composed, even when empty.
 */
package app.gelatin.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinTextString
import app.ui.theme.DimenRes
import app.ui.theme.DrawableRes
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles

@Composable
fun GelatinSettingArrowItem(
    modifier: Modifier = Modifier,
    title: String = "",
    subtitle: String = "",
    value: String = "",
    onClick: () -> Unit = {},
) {
    // Every spacing value is read from a dimension resource rather than fixed here, so it follows
    // whatever those resource keys define.
    val verticalPadding = dimensionResource(DimenRes.itemVerticalPadding)
    val horizontalPadding = dimensionResource(DimenRes.itemHorizontalPadding)
    val titleEndPadding = dimensionResource(DimenRes.titleEndPadding)
    val valueEndPadding = dimensionResource(DimenRes.valueEndPadding)
    val subtitleTopPadding = dimensionResource(DimenRes.subtitleTopPadding)
    // SpaceBetween with weight(1f) on the text column means the right group is measured first at
    // its natural width. The column then takes all remaining width, so a long title is clipped
    // rather than pushing the arrow off the row.
    Row(modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .background(color = GelatinPalette.whiteDim.color)
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.padding(start = horizontalPadding, top = verticalPadding, end = titleEndPadding, bottom = verticalPadding).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            // The title is limited to one line and passes no overflow, so how it is cut is left to
            // GelatinTextString's default.
            GelatinTextString(text = title,
                color = GelatinPalette.secondary.color,
                maxLines = 1,
                style = TextStyles.bodyLargeBold)
            // Skipping an empty subtitle also drops its top padding, so a title-only row has no
            // gap under it. A long subtitle wraps to two lines and then ends in an ellipsis.
            if (subtitle.isNotEmpty()) GelatinTextString(text = subtitle,
                modifier = Modifier.padding(top = subtitleTopPadding),
                color = GelatinPalette.highlight.color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyles.smallBold)
        }
        Row(modifier = Modifier.padding(top = verticalPadding, end = horizontalPadding, bottom = verticalPadding),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
            if (value.isNotEmpty()) GelatinTextString(text = value,
                modifier = Modifier.padding(end = valueEndPadding),
                color = GelatinPalette.highlight.color,
                style = TextStyles.bodyLargeBold)
            // The arrow has no content description, so only the row's text describes it.
            Image(
                painter = painterResource(id = DrawableRes.settingArrow),
                contentDescription = null
            )
        }
    }
}
