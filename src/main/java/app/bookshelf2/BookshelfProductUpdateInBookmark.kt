/*
 * Holds one bookmarked product's update as plain values: ids, sale, free and wait-until-free
 * counts, last-read positions and coming-soon fields. Dates and flags stay as String, so they
 * compare as text and are not parsed here.
 */
package app.bookshelf2

/**
 * As a data class, equals, hashCode and copy cover every constructor field. No field has a default
 * or is nullable, so every value must be given.
 */
data class BookshelfProductUpdateInBookmark (
    val id: Int,
    val productId: Int,
    val status: String,
    val publishStatus: String,
    val giftTicket: Int,
    val cpnHtml: String,
    val cpnEndAt: String,
    val lastReadEpisodeId: Int,
    val lastReadVolumeId: Int,
    val lastReadEpisodeOrder: Int,
    val lastReadVolumeOrder: Int,
    val waitFreeChargedAt: String,
    val updatedEpisodeAt: String,
    val updatedVolumeAt: String,
    val isComingSoonProduct: String,
    val isComingSoonProductFixedSpecificDate: String,
    val comingSoonProductReleaseDateAt: String,
    val waitfreeReadCount: Int,
    val title: String,
    val thumbnail: String,
    val authorName: String,
    val firstEpisodeId: Int,
    val onSaleCount: Int,
    val onSaleVolumeCount: Int,
    val waitFreePeriod: Int,
    val appSaleType: String,
    val freeCount: Int,
    val startedSaleAt: String,
    val categoryId: Int,
    val modifiedAt: String,
    val waitFreeEpisodeZone: String,
    val waitFreeEpisodeZoneStart: Int,
    val waitFreeEpisodeZoneEnd: Int,
    val waitfreeCount: Int,
)
