package app.bookshelf2

/**
 * Shares many names with BookshelfProductUpdateInBookmark but not the same set. It adds
 * isHidden, lastReadAt, lastBuyAt and volume counts, and lacks the coming-soon release date
 * fields. Dates and flags stay raw strings, so they compare as text.
 */
data class BookshelfProductUpdateInHistory (
    val id: Int,
    val productId: Int,
    val title: String,
    val authorName: String,
    val cpnHtml: String,
    val thumbnail: String,
    val status: String,
    val publishStatus: String,
    val categoryId: Int,
    val firstEpisodeId: Int,
    val firstVolumeId: Int,
    val onSaleCount: Int,
    val onSaleVolumeCount: Int,
    val freeCount: Int,
    val freeVolumeCount: Int,
    val waitFreePeriod: Int,
    val waitFreeEpisodeZone: String,
    val waitFreeEpisodeZoneStart: Int,
    val waitFreeEpisodeZoneEnd: Int,
    val waitfreeCount: Int,
    val waitfreeReadCount: Int,
    val appSaleType: String,
    val giftTicket: Int,
    val isHidden: String,
    val lastReadEpisodeId: Int,
    val lastReadVolumeId: Int,
    val lastReadEpisodeOrder: Int,
    val lastReadVolumeOrder: Int,
    val waitFreeChargedAt: String,
    val startedSaleAt: String,
    val updatedEpisodeAt: String,
    val updatedVolumeAt: String,
    val modifiedAt: String,
    val lastReadAt: String,
    val lastBuyAt: String,
    val ticketModifiedAt: String,
    val cpnEndAt: String,
    val isComingSoonProduct: String,
)
