/*
 * Draws a settings row with a title, an optional subtitle and a trailing Switch. Tapping the row
 * or the switch flips a local copy of the checked state and then reports the new value. The local
 * state is seeded from `checked` and rebuilt whenever the caller passes a different value. The
 * switch therefore flips on screen even if the caller ignores the callback.
 */
package app.gelatin.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinText
import app.ui.theme.GelatinPalette
import app.ui.theme.R
import app.ui.theme.TextStyles

@Composable
fun GelatinSettingSwitchItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String = "",
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {}
) {
    // These spacings come from dimension resources, so the theme can change them without touching
    // this layout.
    val verticalPadding = dimensionResource(R.dimen.setting_switch_item_vertical_padding)
    val horizontalPadding = dimensionResource(R.dimen.setting_switch_item_horizontal_padding)
    val subtitleTopPadding = dimensionResource(R.dimen.setting_switch_item_subtitle_top_padding)
    val switchStartPadding = dimensionResource(R.dimen.setting_switch_item_switch_start_padding)
    // Local state follows `checked`; a new value from the caller resets it
    var mChecked by remember(checked) { mutableStateOf(checked) }
    // heightIn keeps the row at least 50 dp tall even with no subtitle. The clickable comes before
    // padding, so the horizontal padding is also tappable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 50.dp)
            .background(GelatinPalette.background.color)
            .clickable {
                // The state flips first, so the callback gets the new value: a row showing false
                // reports true.
                mChecked = !mChecked
                onCheckedChange(mChecked)
            }
            .padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the text column take all the width the Switch leaves, so long text wraps
        // instead of pushing the switch off the row. The vertical padding sits here, so the row's
        // height is the text plus padding, with 50 dp as the floor.
        Column(
            modifier = Modifier
                .padding(top = verticalPadding, bottom = verticalPadding)
                .weight(1f)
        ) {
            GelatinText(
                text = title,
                color = GelatinPalette.textPrimary.color,
                style = TextStyles.bodyLargeBold
            )
            // The empty default means no subtitle and no top gap.
            if (subtitle.isNotEmpty()) {
                GelatinText(
                    text = subtitle,
                    modifier = Modifier.padding(top = subtitleTopPadding),
                    color = GelatinPalette.textSecondary.color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyles.captionRegular
                )
            }
        }

        // The Switch's lambda ignores the Boolean it receives and toggles mChecked itself, the
        // same way the row's click does.
        Switch(
            checked = mChecked,
            onCheckedChange = {
                mChecked = !mChecked
                onCheckedChange(mChecked)
            },
            modifier = Modifier.padding(start = switchStartPadding)
        )
    }
}
