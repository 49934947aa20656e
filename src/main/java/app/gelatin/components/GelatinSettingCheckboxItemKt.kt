/*
 * Draws a setting row with a title, optional subtitle and optional value, like the arrow row, but
 * ends in a checkbox image instead of an arrow. The checked state is owned by the caller: the
 * image reflects the checked parameter, and a tap anywhere on the row reports the opposite value
 * through onValueChanged. The box changes only when the caller passes the new value back in on the
 * next composition. Empty subtitle or value strings are omitted from the layout.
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
import androidx.compose.foundation.layout.size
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
fun GelatinSettingCheckboxItem(modifier: Modifier = Modifier,
                               title: String = "",
                               subtitle: String = "",
                               value: String = "",
                               checked: Boolean = false,
                               onValueChanged: (checked: Boolean) -> Unit = {}) {
    val verticalPadding = dimensionResource(DimenRes.itemVerticalPadding)
    val horizontalPadding = dimensionResource(DimenRes.itemHorizontalPadding)
    // The checkbox group uses its own vertical padding key instead of itemVerticalPadding, so its
    // spacing can differ from the text column's.
    val checkboxVerticalPadding = dimensionResource(DimenRes.checkboxVerticalPadding)
    val titleEndPadding = dimensionResource(DimenRes.titleEndPadding)
    val valueEndPadding = dimensionResource(DimenRes.valueEndPadding)
    val subtitleTopPadding = dimensionResource(DimenRes.subtitleTopPadding)
    // The click hands back the inverted flag and does not store it. For example, with
    // checked=false a tap calls onValueChanged(true), and the image stays unchecked unless the
    // caller recomposes with checked=true.
    Row(modifier = modifier
        .fillMaxWidth()
        .heightIn(min = 50.dp)
        .background(color = GelatinPalette.whiteDim.color)
        .clickable(onClick = { onValueChanged(!checked) }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the text column all width left after the checkbox group is measured, so
        // long text cannot squeeze the checkbox.
        Column(modifier = Modifier.padding(start = horizontalPadding, top = verticalPadding, end = titleEndPadding, bottom = verticalPadding).weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            GelatinTextString(text = title,
                color = GelatinPalette.secondary.color,
                maxLines = 1,
                style = TextStyles.bodyLargeBold)
            // An empty subtitle is skipped together with its top padding. Otherwise it wraps to at
            // most two lines and ends in an ellipsis.
            if (subtitle.isNotEmpty()) GelatinTextString(text = subtitle,
                modifier = Modifier.padding(top = subtitleTopPadding),
                color = GelatinPalette.highlight.color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyles.smallBold)
        }
        Row(modifier = Modifier.padding(top = checkboxVerticalPadding, end = horizontalPadding, bottom = checkboxVerticalPadding),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically) {
            if (value.isNotEmpty()) GelatinTextString(text = value,
                modifier = Modifier.padding(end = valueEndPadding),
                color = GelatinPalette.highlight.color,
                style = TextStyles.bodyLargeBold)
            // The drawable is chosen from checked on every composition and forced to 28dp whatever
            // its own size. The image has no click handler of its own, so taps on it reach the
            // row's clickable.
            Image(
                painter = painterResource(id = if (checked) DrawableRes.checkboxChecked
                                  else DrawableRes.checkboxUnchecked),
                modifier = Modifier.size(28.dp),
                contentDescription = null
            )
        }
    }
}
