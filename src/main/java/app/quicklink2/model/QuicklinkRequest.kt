package app.quicklink2.model

/**
 * One page request of a quick-link list: the 1-based page number and the number of items it holds.
 */
data class QuicklinkRequest(
    val page: Int,
    val item: Int,
)
