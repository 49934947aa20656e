package components

/**
 * A list item's status line: how many episodes the product has and whether it is completed.
 */
data class StatusInfo(
    val episodeCount: Int = 0,
    val isCompleted: Boolean = false,
)
