/*
 * Builds a product row from several info holders. The thumbnail info picks the image, the Smartoon
 * marker, the wait-until-free badge and the progress style. The content and title info supply a
 * composable and text. The status info becomes an episode-count line with an optional completed
 * suffix, and the description shows only when it is not empty. The row is clickable only when
 * onClick is given, and a divider under it is on by default.
 */
package app.gelatin.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinText
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import common.R
import components.ContentInfo
import components.DescriptionInfo
import components.StatusInfo

/**
 * A product row: thumbnail on the left; content, title (with its icon), status and description on
 * the right; an optional divider below.
 */
@Composable
fun GelatinListItem(
    modifier: Modifier = Modifier,
    thumbnailInfo: ThumbnailInfo = ThumbnailInfo(),
    contentInfo: ContentInfo = ContentInfo(),
    titleInfo: TitleInfo = TitleInfo(),
    statusInfo: StatusInfo = StatusInfo(),
    descriptionInfo: DescriptionInfo = DescriptionInfo(),
    showDivider: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            GelatinThumbnail(
                modifier = Modifier.width(72.dp),
                thumbnailUrl = thumbnailInfo.thumbnailUrl,
                progressStyle = thumbnailInfo.waitUntilFreeProgressInfo,
                thumbnailType = if (thumbnailInfo.isSmartoon) ThumbnailType.ICON else ThumbnailType.UNSPECIFIED,
                badgeType = if (thumbnailInfo.isWUF) BadgeType.ICON else BadgeType.UNSPECIFIED,
            )
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                contentInfo.content()
                Row(verticalAlignment = Alignment.CenterVertically) {
                    GelatinText(
                        titleInfo.text,
                        modifier = Modifier.weight(1f, fill = false),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyles.bodyBold,
                    )
                    titleInfo.icon?.invoke()
                }
                // Without isCompleted the line is just the formatted episode count. With it, " · "
                // and the completed string are appended, giving, for example, the count text for
                // 12 followed by " · " and the completed text.
                val status = stringResource(R.string.list_item_episode_count, statusInfo.episodeCount) +
                        if (statusInfo.isCompleted) " · " + stringResource(R.string.list_item_completed) else ""
                GelatinText(
                    status,
                    color = GelatinPalette.textSecondary.color,
                    style = TextStyles.captionRegular,
                )
                if (descriptionInfo.text.isNotEmpty()) {
                    GelatinText(
                        descriptionInfo.text,
                        color = GelatinPalette.textSecondary.color,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = TextStyles.captionRegular,
                    )
                }
            }
        }
        if (showDivider) {
            HorizontalDivider(color = GelatinPalette.divider.color)
        }
    }
}
