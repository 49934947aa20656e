/*
 * Carries a list position and whether a bookmark was added there.
 */
package comingsoon

data class BookmarkEvent(val targetPosition: Int, val isAdded: Boolean)
