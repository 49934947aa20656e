package app.bookshelf2

/**
 * Update row for a bookmarked product; only ticketTotalCount may be null.
 */
data class MyProductUpdateInBookmark (
    val id: Int,
    val productId: Int,
    val ticketTotalCount : Int?,
    val waitFreeEpisodeCount : Int,
    val waitFreeEpisodeReadCount : Int,
    val status : Int,
    val localHistoryStatus: Int
)
