/*
 * Draws a tile as a column: a full-width thumbnail on top, a row holding optional leading content
 * and a one-line title, then an optional one-line subtitle. The two Boolean flags pick the
 * thumbnail and badge types passed to GelatinThumbnail. The whole column becomes clickable only
 * when onClick is given, and the caller's interaction source drives its ripple.
 */
package app.gelatin.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import app.ui.text.GelatinText
import app.ui.theme.GelatinPalette
import app.ui.theme.R
import app.ui.theme.TextStyles

@Composable
fun GelatinBasicSlotTile(
    title: String,
    thumbnailUrl: String,
    showIcon: Boolean,
    showBadge: Boolean,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: @Composable (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() }
) {
    // Only clickable when a click handler is given
    val clickModifier = if (onClick != null) {
        // The caller's interactionSource is passed here, so a caller that supplies its own can
        // observe the presses and hovers of this tile.
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = ripple(),
            onClick = onClick
        )
    } else {
        Modifier
    }
    // The caller's modifier comes first, so any padding it adds lies outside the clickable ripple
    // area.
    Column(
        modifier = modifier.then(clickModifier)
    ) {
        GelatinThumbnail(
            modifier = Modifier
                .fillMaxWidth(),
            thumbnailUrl = thumbnailUrl,
            thumbnailType = if (showIcon) ThumbnailType.ICON else ThumbnailType.UNSPECIFIED,
            badgeType = if (showBadge) BadgeType.ICON else BadgeType.UNSPECIFIED
        )
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spacer is added only together with content, so without content the title starts
            // flush at the row's start.
            if (content != null) {
                content()
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.slot_tile_content_spacing)))
            }
            GelatinText(
                text = title,
                color = GelatinPalette.textPrimary.color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.bodyBold
            )
        }
        // Both null and an empty string skip the subtitle, and no blank line is reserved for it.
        if (!subtitle.isNullOrEmpty()) {
            GelatinText(
                text = subtitle,
                color = GelatinPalette.textTertiary.color,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyles.captionRegular
            )
        }
    }
}
