package app.gelatin.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.gelatin.util.dpToSp
import app.ui.text.GelatinText
import app.ui.theme.BadgeIcons
import app.ui.theme.CountIcons
import app.ui.theme.GelatinPalette
import app.ui.theme.R
import app.ui.theme.StatusIcons
import app.ui.theme.TextStyles

/**
 * Shows the coming-soon date right-aligned across the full width when the flag is set. Otherwise
 * it emits nothing, so it takes no space in the parent column.
 */
@Composable
private fun ComingSoonReleaseDateText(
    showComingSoonReleaseDate: Boolean = false,
    dueToDateString: String = ""
) {
    if (showComingSoonReleaseDate) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            GelatinText(
                text = dueToDateString,
                color = GelatinPalette.primary.color,
                textAlign = TextAlign.Center,
                style = TextStyles.label
            )
        }
    }
}

/**
 * Renders the fixed "Lire la suite" label with a right arrow, pushed to the end of a full-width
 * row.
 */
@Composable
private fun ContinueButton(
    showContinueButton: Boolean = false,
    onClick: (() -> Unit)? = null
) {
    // Both the flag and a non-null callback are required. With showContinueButton true but onClick
    // null nothing is drawn, so the button never appears without an action behind it.
    if (showContinueButton && onClick != null) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            // This inner Row wraps only the label and the arrow, so the clickable area is their
            // size rather than the full-width outer row.
            Row(
                modifier = Modifier.clickable(onClick = onClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GelatinText(
                    text = "Lire la suite",
                    color = GelatinPalette.primary.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.label
                )
                // The arrow is decorative, with no content description, and its 12dp square size
                // does not depend on the text style.
                Icon(
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier.width(12.dp).height(12.dp),
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * Draws one list entry as two layers in a Box: a content row with the thumbnail, product info and
 * divider, and an overlay row of the same height that slides a remove checkbox in from the right
 * in edit mode. The click callback, isEditMode and checkedState together decide whether a tap
 * opens the item or toggles its selection. When no checkedState is passed, the remembered default
 * keeps the selection local to this composition, so a caller that needs to read it must pass its
 * own state.
 */
@Composable
fun GelatinBasicListItem(
    modifier: Modifier = Modifier,
    thumbnailInfo: ThumbnailInfo = ThumbnailInfo(),
    kicker: Kicker = Kicker(),
    titleInfo: TitleInfo = TitleInfo(),
    caption: ProductCaption = ProductCaption(),
    detailInfo: DetailInfo = DetailInfo(),
    onClick: (() -> Unit)? = null,
    onContinueClick: (() -> Unit)? = null,
    onCheckedChange: (() -> Unit)? = null,
    showDivider: Boolean = true,
    isEditMode: Boolean = false,
    checkedState: MutableState<Boolean> = remember { mutableStateOf(false) }
) {
    // Resolved here in composable scope because dimensionResource cannot be called inside the
    // drawBehind lambda, which runs in a DrawScope at draw time.
    val dividerStart = dimensionResource(R.dimen.list_item_divider_start)
    Box(modifier = Modifier.fillMaxSize()) {
        // The caller's modifier is applied only to the content row, never to the checkbox overlay.
        val itemModifier = modifier.fillMaxWidth().height(dimensionResource(R.dimen.list_item_height))
        // Stays an empty Modifier when onClick is null. The row then has no click handling at all,
        // so edit-mode toggling through the row is also unavailable.
        var clickableModifier: Modifier = Modifier
        if (onClick != null) {
            // Remembered only inside this branch. Because it is passed with indication null,
            // presses show no ripple or other visual feedback.
            val interactionSource = remember { MutableInteractionSource() }
            // enabled is false while the item shows a release date, so coming-soon items ignore
            // taps in both normal and edit mode. For them, the overlay checkbox is the only way to
            // change the selection.
            clickableModifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = !detailInfo.comingSoonProductInfo.showReleaseDate,
                onClick = {
                    // In edit mode a click toggles the selection instead of opening the item
                    if (isEditMode) {
                        // The state is flipped before onCheckedChange runs, so the callback
                        // already sees the new value: false becomes true, then the callback is
                        // notified.
                        checkedState.value = !checkedState.value
                        onCheckedChange?.invoke()
                    } else {
                        onClick()
                    }
                }
            )
        }
        // drawBehind comes before padding in the chain below, so size covers the whole row
        // including its padding, and the line lands on the row's outer bottom edge.
        val dividerModifier = if (showDivider) {
            // Bottom divider line starting after the thumbnail
            Modifier.drawBehind {
                // Runs from x = dividerStart to the right edge at y = size.height. The stroke
                // width is converted to pixels at draw time, so it stays 1dp on any screen
                // density.
                drawLine(
                    color = GelatinPalette.divider.color,
                    start = Offset(dividerStart.toPx(), size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 1.dp.toPx()
                )
            }
        } else {
            Modifier
        }
        // Order matters here. The fixed size comes first, then click handling and the divider on
        // the full area, then padding, so the content is inset while the click area and the line
        // are not.
        Row(
            modifier = itemModifier.then(clickableModifier).then(dividerModifier).padding(
                horizontal = dimensionResource(R.dimen.list_item_padding_horizontal),
                vertical = dimensionResource(R.dimen.list_item_padding_vertical)
            ),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.list_item_spacing))
        ) {
            // The coming-soon flag also suppresses the progress bar. bottomIcon is PROGRESSBAR
            // only when progress is visible and no release date is shown; for example, visible
            // progress on a coming-soon item yields UNSPECIFIED.
            GelatinThumbnail(
                modifier = Modifier.width(dimensionResource(R.dimen.thumbnail_width)),
                imageUrl = thumbnailInfo.imageUrl,
                progress = thumbnailInfo.progress,
                isComingSoon = detailInfo.comingSoonProductInfo.showReleaseDate,
                leftIcon = if (thumbnailInfo.showLeftIcon) ThumbnailLeftIcon.ICON else ThumbnailLeftIcon.UNSPECIFIED,
                rightIcon = if (thumbnailInfo.showRightIcon) ThumbnailRightIcon.ICON else ThumbnailRightIcon.UNSPECIFIED,
                bottomIcon = if (thumbnailInfo.progress.isVisible && !detailInfo.comingSoonProductInfo.showReleaseDate) {
                    ThumbnailBottomIcon.PROGRESSBAR
                } else {
                    ThumbnailBottomIcon.UNSPECIFIED
                }
            )
            // Flattens the grouped info objects into separate arguments. isEditMode is passed
            // along so the continue button and the date label can hide while the checkbox is
            // shown.
            ProductInfo(
                kickerContent = kicker.content,
                title = titleInfo.title,
                caption = caption,
                completeCount = detailInfo.completeCount,
                likeCount = detailInfo.likeCount,
                giftCount = detailInfo.giftCount,
                comingSoonProductInfo = detailInfo.comingSoonProductInfo,
                showBadge = detailInfo.showBadge,
                showContinueButton = detailInfo.showContinueButton,
                isStopSale = detailInfo.isStopSale,
                titleContent = titleInfo.content,
                onContinueClick = onContinueClick,
                isEditMode = isEditMode
            )
        }
        // Declared after the content row inside the Box, so it is drawn on top of it. It repeats
        // the item height and padding so the checkbox lines up with the content's right edge.
        Row(
            modifier = Modifier
                .height(dimensionResource(R.dimen.list_item_height))
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.list_item_padding_horizontal),
                    vertical = dimensionResource(R.dimen.list_item_padding_vertical)
                ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The slide offset is twice the checkbox's full width, so it enters from, and leaves
            // toward, well beyond the right edge rather than from just beside it.
            AnimatedVisibility(
                visible = isEditMode,
                enter = slideInHorizontally { it * 2 },
                exit = slideOutHorizontally { it * 2 }
            ) {
                // The gradient runs from transparent to the background colour, fading out whatever
                // content lies under the checkbox instead of cutting it off sharply. It shares
                // checkedState and onCheckedChange with the row click path.
                RemoveCheckbox(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.list_item_height))
                        .width(50.dp)
                        .background(
                            Brush.horizontalGradient(
                                listOf(Color(0x00FFFFFF), GelatinPalette.background.color)
                            )
                        ),
                    isChecked = checkedState,
                    onClick = onCheckedChange
                )
            }
        }
    }
}

/**
 * Fills the space beside the thumbnail with a column: an optional kicker, the title, a caption
 * line, a flexible gap, and finally a fixed 18dp row of counters and status at the bottom. It is a
 * RowScope extension because it needs weight from the parent Row.
 */
@Composable
private fun RowScope.ProductInfo(
    kickerContent: (@Composable () -> Unit)? = null,
    title: String,
    caption: ProductCaption,
    completeCount: Int,
    likeCount: Int,
    giftCount: Int,
    comingSoonProductInfo: ComingSoonProductInfo,
    modifier: Modifier = Modifier,
    showBadge: Boolean = false,
    showContinueButton: Boolean = false,
    isStopSale: Boolean = false,
    titleContent: (@Composable () -> Unit)? = null,
    spacing: Dp = 12.dp,
    onContinueClick: (() -> Unit)? = null,
    isEditMode: Boolean
) {
    // weight(1f) makes the column take the row width left after the thumbnail and spacing.
    // fillMaxWidth alone would not share the space with the thumbnail.
    Column(modifier = modifier.fillMaxWidth().weight(1f)) {
        Spacer(Modifier.height(dimensionResource(R.dimen.product_info_spacing)))
        // The kicker and its spacer come as a pair, so an absent kicker leaves no extra gap above
        // the title.
        if (kickerContent != null) {
            kickerContent()
            Spacer(Modifier.height(dimensionResource(R.dimen.product_info_spacing)))
        }
        ProductTitle(title = title, titleContent = titleContent, spacing = spacing)
        Spacer(Modifier.height(dimensionResource(R.dimen.product_info_spacing)))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Null and empty caption text are both skipped, together with the spacer after them,
            // so the badge icon then starts at the left edge.
            if (!caption.text.isNullOrEmpty()) {
                GelatinText(
                    text = caption.text,
                    color = GelatinPalette.accent.color,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.caption
                )
                Spacer(Modifier.width(dimensionResource(R.dimen.product_info_spacing)))
            }
            if (caption.showIcon) {
                Icon(
                    painter = painterResource(BadgeIcons.badge),
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
        // Takes all leftover vertical space, pinning the counter row to the bottom of the item
        // whatever the title's line count.
        Spacer(Modifier.weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth().height(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each counter shows only for positive values; a count of 0 or less hides both its
            // icon and its number. For example, likeCount 0 with giftCount 3 shows only the gift
            // pair.
            if (completeCount > 0) {
                Icon(
                    painter = painterResource(R.drawable.ic_complete_count),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.complete_icon_size)),
                    tint = GelatinPalette.muted.color
                )
                GelatinText(
                    text = completeCount.toString(),
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.complete_text_padding_start),
                        end = dimensionResource(R.dimen.complete_text_padding_end)
                    ),
                    color = GelatinPalette.secondary.color,
                    style = TextStyles.counter
                )
            }
            // Independent of the caption badge above, so both can show at once using the same
            // icon.
            if (showBadge) {
                Icon(
                    painter = painterResource(BadgeIcons.badge),
                    contentDescription = null,
                    tint = Color.White
                )
            }
            if (likeCount > 0) {
                Icon(
                    painter = painterResource(CountIcons.like),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.like_icon_size)),
                    tint = Color.White
                )
                GelatinText(
                    text = likeCount.toString(),
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.like_text_padding_start),
                        end = dimensionResource(R.dimen.like_text_padding_end)
                    ),
                    color = GelatinPalette.primary.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.caption
                )
            }
            if (giftCount > 0) {
                Icon(
                    painter = painterResource(CountIcons.gift),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.gift_icon_size)),
                    tint = GelatinPalette.muted.color
                )
                GelatinText(
                    text = giftCount.toString(),
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.gift_text_padding_start)),
                    color = GelatinPalette.muted.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.caption
                )
            }
            // Stop-sale adds the fixed "Indisponible" label after any counters in the same row.
            if (isStopSale) {
                Icon(
                    painter = painterResource(StatusIcons.unavailable),
                    contentDescription = null,
                    modifier = Modifier.size(dimensionResource(R.dimen.unavailable_icon_size)),
                    tint = GelatinPalette.accent.color
                )
                GelatinText(
                    text = "Indisponible",
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.unavailable_text_padding_start)),
                    color = GelatinPalette.secondary.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.caption
                )
            }
            // Hidden in edit mode so the right end of this row is empty while the checkbox
            // overlays it.
            AnimatedVisibility(
                visible = !isEditMode,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Each child renders nothing unless its own flag is set, so this block can be
                // empty even when it is visible.
                ContinueButton(
                    showContinueButton = showContinueButton,
                    onClick = onContinueClick
                )
                ComingSoonReleaseDateText(
                    showComingSoonReleaseDate = comingSoonProductInfo.showReleaseDate,
                    dueToDateString = comingSoonProductInfo.dueToDateString
                )
            }
        }
        // Fixed gap below the counter row, inside the bottom padding of the item.
        Spacer(Modifier.height(4.dp))
    }
}

/**
 * Builds the title as an annotated string so an optional composable can sit inline before the
 * text. The title is cut with an ellipsis after two lines.
 */
@Composable
private fun ProductTitle(
    title: String,
    titleContent: (@Composable () -> Unit)? = null,
    spacing: Dp = 12.dp
) {
    // The title content is shown inline in front of the title, followed by a small gap
    val annotatedTitle = buildAnnotatedString {
        // These placeholder ids must match the keys of the inlineContent map below, because that
        // map supplies each slot's size and content.
        if (titleContent != null) {
            appendInlineContent("icon")
            appendInlineContent("padding")
        }
        append(title)
    }
    val inlineContent = if (titleContent != null) {
        // The icon slot is spacing by spacing (12dp by default) and the padding slot is a fixed
        // 4dp square. dpToSp is needed because Placeholder takes text units rather than Dp.
        mapOf(
            "icon" to InlineTextContent(
                Placeholder(dpToSp(spacing), dpToSp(spacing), PlaceholderVerticalAlign.TextCenter)
            ) {
                titleContent()
            },
            "padding" to InlineTextContent(
                Placeholder(dpToSp(4.dp), dpToSp(4.dp), PlaceholderVerticalAlign.TextCenter)
            ) {}
        )
    } else {
        // Without title content the string holds no placeholders, so an empty map is enough.
        emptyMap()
    }
    GelatinText(
        text = annotatedTitle,
        color = GelatinPalette.primary.color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = TextStyles.title,
        inlineContent = inlineContent
    )
}

/**
 * Wraps the round checkbox in a full-height box and aligns it to the box's end.
 */
@Composable
fun RemoveCheckbox(
    modifier: Modifier = Modifier,
    isChecked: MutableState<Boolean>,
    onClick: (() -> Unit)? = null
) {
    // The caller's modifier comes first, so a width it already fixes takes precedence over this
    // 24dp. From the list item, the box stays 50dp wide with the 20dp checkbox at its right end.
    Box(modifier = modifier.fillMaxHeight().width(24.dp)) {
        // Passes the shared state object down and only forwards the change to onClick. Because
        // enabled is always true here, selection works even for coming-soon items whose row click
        // is disabled.
        GelatinRoundCheckBox(
            checked = isChecked,
            onCheckedChange = { onClick?.invoke() },
            modifier = Modifier.width(20.dp).align(Alignment.CenterEnd),
            enabled = true
        )
    }
}
