package app.bookshelf2

/**
 * Update row for a bookmarked product; only ticket_total_count may be null.
 */
data class MyProductUpdateInBookmark (
    val id: Int,
    val product_id: Int,
    val ticket_total_count : Int?,
    val wait_free_episode_count : Int,
    val wait_free_episode_read_count : Int,
    val status : Int,
    val local_history_status: Int
)
