package app.gelatin.components

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Badge sizes for a GelatinThumbnail, chosen by the thumbnail's measured width in pixels: narrow
 * thumbnails (list rows, small slot tiles) get the small badges, wider ones the large badges.
 */
enum class GelatinThumbnailSize(val badgeSizes: BadgeSizes) {
    SMALL(BadgeSizes(DpSize(16.dp, 16.dp), DpSize(16.dp, 16.dp), DpSize(36.dp, 16.dp))),
    LARGE(BadgeSizes(DpSize(20.dp, 20.dp), DpSize(20.dp, 20.dp), DpSize(44.dp, 20.dp)));

    data class BadgeSizes(
        val smartoon: DpSize,
        val waitUntilFreeIcon: DpSize,
        val waitUntilFreeText: DpSize,
    )

    companion object {
        private const val LARGE_MIN_WIDTH_PX = 300

        fun from(widthPx: Int): GelatinThumbnailSize =
            if (widthPx >= LARGE_MIN_WIDTH_PX) LARGE else SMALL
    }
}
