/*
 * Bundles DpSize values for the smartoon badge and the waitUntilFree icon and text badges.
 */
package app.gelatin.components

import androidx.compose.ui.unit.DpSize

private data class ThumbnailBadgeSize(
	val smartoonBadgeSize: DpSize,
	val waitUntilFreeIconBadge: DpSize,
	val waitUntilFreeTextBadge: DpSize,
)
