/*
 * Holds two flags that together describe one add-bookmark outcome.
 */
package app.bookmark

data class AddBookmarkResult(
    val isSuccess: Boolean,
    val isOverflow: Boolean,
)
