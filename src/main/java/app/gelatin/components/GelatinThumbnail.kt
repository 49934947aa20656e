/*
 * Draws a comic thumbnail as a fixed-ratio box with overlays stacked on top. The image loads
 * asynchronously and is cropped to fill the box. GelatinThumbnail reads the measured max width,
 * asks GelatinThumbnailSize for badge dimensions, then draws in order: image, optional top-start
 * badge, optional bottom-end badge, optional progress bar and optional coming-soon scrim. Later
 * children in the Box paint over earlier ones, so the scrim covers everything. The badges are
 * decorative images whose size and placement come entirely from the caller's modifier.
 */
package app.gelatin.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.text.GelatinText
import app.ui.theme.DrawableRes
import app.ui.theme.GelatinIcons
import app.ui.theme.GelatinPalette
import app.ui.theme.TextStyles
import coil.compose.AsyncImage

/**
 * Content description is null, so accessibility services skip this badge; the same holds for the
 * other two image badges.
 */
@Composable
fun SmartoonBadge(modifier: Modifier) {
    Image(
        painter = painterResource(GelatinIcons.smartoonBadge),
        contentDescription = null,
        modifier = modifier
    )
}

@Composable
fun WaitUntilFreeIconTypeBadge(modifier: Modifier) {
    Image(
        painter = painterResource(GelatinIcons.waitUntilFreeIconBadge),
        contentDescription = null,
        modifier = modifier
    )
}

@Composable
fun WaitUntilFreeTextTypeBadge(modifier: Modifier) {
    Image(
        painter = painterResource(GelatinIcons.waitUntilFreeTextBadge),
        contentDescription = null,
        modifier = modifier
    )
}

/**
 * Draws a 16dp bar split into a filled part and an overlay part, with a centered label on top.
 * progress is meant as a 0..1 fraction.
 */
@Composable
fun WaitUntilFreeProgressTypeBadge(
    modifier: Modifier,
    progress: Float,
    chargedTime: String
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(16.dp)
    ) {
        // A Row measures its children in order, so the second Box's fillMaxWidth(1f) takes only
        // the width left after the filled part. Example: 100px wide at progress 0.3 gives 30px of
        // gradient and 70px of overlay.
        Row {
            // Each channel of both endpoints is clamped to 0..1 and the colour rebuilt before
            // blending. Progress is clamped too, so the blend never goes past either endpoint.
            // Example: progress 0.5 gives the colour halfway between primary and secondary.
            val startColor = GelatinPalette.primary.color
            val endColor = GelatinPalette.secondary.color
            // The gradient's end color moves from primary to secondary as the progress grows
            val progressColor = lerp(
                Color(
                    startColor.red.coerceIn(0f, 1f),
                    startColor.green.coerceIn(0f, 1f),
                    startColor.blue.coerceIn(0f, 1f),
                    startColor.alpha.coerceIn(0f, 1f)
                ),
                Color(
                    endColor.red.coerceIn(0f, 1f),
                    endColor.green.coerceIn(0f, 1f),
                    endColor.blue.coerceIn(0f, 1f),
                    endColor.alpha.coerceIn(0f, 1f)
                ),
                progress.coerceIn(0f, 1f)
            )
            // The gradient always starts at primary, so at progress 0 it is flat primary, and at 1
            // it runs from primary to secondary.
            val gradientBrush = Brush.horizontalGradient(
                colors = listOf(GelatinPalette.primary.color, progressColor)
            )
            Box(
                modifier = Modifier
                    .background(gradientBrush)
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
            )
            Box(
                modifier = Modifier
                    .background(GelatinPalette.overlay.color)
                    .fillMaxHeight()
                    .fillMaxWidth(1f)
            )
        }

        // Exactly 1 or more shows the ready text; anything below shows chargedTime. The label sits
        // in the outer Box, so it centers over the whole bar and not just the filled part.
        val timeLabelString = if (progress >= 1f) "Prêt-à-lire" else chargedTime
        GelatinText(
            text = timeLabelString,
            modifier = Modifier.align(Alignment.Center),
            color = GelatinPalette.white.color,
            style = TextStyles.captionBold
        )
    }
}

/**
 * weight is the width-to-height ratio given to aspectRatio. Example: 0.7077141 at 100dp wide gives
 * a height of about 141dp.
 */
@Composable
fun GelatinThumbnail(
    modifier: Modifier = Modifier,
    weight: Float = 0.7077141f,
    thumbnailUrl: String,
    progressStyle: WaitUntilFreeProgressInfo = WaitUntilFreeProgressInfo(),
    placeholder: Painter = painterResource(DrawableRes.thumbnailPlaceholder),
    comingSoon: Boolean = false,
    thumbnailType : ThumbnailType = ThumbnailType.UNSPECIFIED,
    badgeType: BadgeType = BadgeType.UNSPECIFIED,
    progressType: ProgressType = ProgressType.UNSPECIFIED

) {
    // The badge sizes depend on the available width, hence BoxWithConstraints
    BoxWithConstraints(modifier.aspectRatio(weight)) {
        // constraints.maxWidth is in pixels, not dp.
        val sizes = GelatinThumbnailSize.from(constraints.maxWidth)

        Thumbnail(
            Modifier.fillMaxSize(),
            thumbnailUrl,
            placeholder
        )

        // Only the ICON thumbnail type gets the top-start badge; other values draw nothing there.
        if (thumbnailType == ThumbnailType.ICON) {
            SmartoonBadge(
                Modifier.align(Alignment.TopStart)
                    .width(sizes.badgeSizes.smartoon.width)
                    .height(sizes.badgeSizes.smartoon.height)
            )
        }

        // The progress bar is drawn after this badge at the same bottom-end spot and fills the
        // width, so when both are enabled the bar paints over the badge.
        when (badgeType) {
            BadgeType.ICON -> {
                WaitUntilFreeIconTypeBadge(
                    Modifier.align(Alignment.BottomEnd)
                        .width(sizes.badgeSizes.waitUntilFreeIcon.width)
                        .height(sizes.badgeSizes.waitUntilFreeIcon.height)
                )
            }
            BadgeType.TEXT -> {
                WaitUntilFreeTextTypeBadge(
                    Modifier.align(Alignment.BottomEnd)
                        .width(sizes.badgeSizes.waitUntilFreeText.width)
                        .height(sizes.badgeSizes.waitUntilFreeText.height)
                )
            }
            BadgeType.UNSPECIFIED -> {
            }
        }
        if (progressType == ProgressType.PROGRESSBAR) {
            WaitUntilFreeProgressTypeBadge(
                Modifier.align(Alignment.BottomEnd),
                progressStyle.progress,
                progressStyle.chargedTime
            )
        }

        // Drawn last so the scrim and text cover the image and any badges or bar.
        if (comingSoon) {
            Box(
                modifier = Modifier
                    .background(GelatinPalette.overlay.color)
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                GelatinText(
                    text = "Bientôt",
                    modifier = Modifier.align(Alignment.Center),
                    color = GelatinPalette.white.color,
                    textAlign = TextAlign.Center,
                    style = TextStyles.bodyLargeBold
                )
            }
        }

    }
}

/**
 * The placeholder shows while the URL loads. Crop fills the bounds and trims any overflow. The 1dp
 * black border is drawn on the image itself.
 */
@Composable
fun Thumbnail(
    modifier: Modifier,
    thumbnailUrl: String,
    placeholder: Painter,
) {
    AsyncImage(
        model = thumbnailUrl,
        contentDescription = null,
        modifier = modifier.border(1.dp, GelatinPalette.black.color),
        placeholder = placeholder,
        contentScale = ContentScale.Crop
    )
}
