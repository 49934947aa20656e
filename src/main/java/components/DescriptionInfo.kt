package components

/**
 * A list item's description text; empty text shows no description.
 */
data class DescriptionInfo(
    val text: String = "",
)
