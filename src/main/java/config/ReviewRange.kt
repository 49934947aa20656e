package config

/**
 * The reading-progress window (percent of the episode's pages, both bounds exclusive) inside which
 * the product home may ask for a store review after an episode closes.
 */
data class ReviewRange(
    val lowerBound: Double,
    val upperBound: Double,
)
