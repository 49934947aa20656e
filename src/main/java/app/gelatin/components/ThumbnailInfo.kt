/*
 * Describes one thumbnail by its URL, smartoon and WUF flags and waitUntilFree progress, each with
 * a default.
 */
package app.gelatin.components

data class ThumbnailInfo(
	val thumbnailUrl: String = "",
	val isSmartoon: Boolean = false,
	val isWUF: Boolean = false,
	val waitUntilFreeProgressInfo: WaitUntilFreeProgressInfo = WaitUntilFreeProgressInfo(),
)
