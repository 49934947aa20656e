/*
 * Holds one product entry for the bookshelf as plain values, with dates kept as strings and
 * several flags, such as isHidden and isComingSoonProduct, kept as strings too. The two methods
 * derive image URLs from the thumbnail path through the shared ApiClient instance.
 */
package app.bookshelf2

import network.ApiClient

/**
 * Nothing here parses or checks the fields; each string, counts included, is handed back exactly
 * as it was passed to the constructor.
 */
data class MyBookshelfProduct(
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
    val waitfreeTotalReadCount: Int,
    val appSaleType: String,
    val totalReadCount: Int,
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
    val isComingSoonProduct: String,
    val isComingSoonProductFixedSpecificDate: String,
    val comingSoonProductReleaseDateAt: String,
    val cpnEndAt: String,
) {
    /**
     * Gets its result from buildCdnUrl, passing the thumbnail path with the variant "cover_x2";
     * getThumbnailUrl uses the same path with a different variant.
     */
    fun getCoverUrl(): String = ApiClient.getInstance().buildCdnUrl(thumbnail, "cover_x2")

    fun getThumbnailUrl(): String =
        ApiClient.getInstance().buildCdnUrl(thumbnail, "thumbnail_x2")
}
