package app.bookshelf2

/**
 * Same shape as MyProductUpdateInBookmark; only ticketTotalCount may be null.
 */
data class MyProductUpdateInPurchase (
    val id: Int,
    val productId: Int,
    val ticketTotalCount : Int?,
    val waitFreeEpisodeCount : Int,
    val waitFreeEpisodeReadCount : Int,
    val status : Int,
    val localHistoryStatus: Int
)
