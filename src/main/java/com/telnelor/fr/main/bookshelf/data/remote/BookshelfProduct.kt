/*
 * Models one bookshelf entry as it arrives from the server, mapping snake_case JSON keys onto
 * Kotlin properties through a Moshi-generated adapter. Every field has a default, so a key missing
 * from the payload leaves a zero, an empty string, "N" or an UNKNOWN enum in place. The flag
 * fields are kept as raw strings rather than booleans. The two computed properties at the end read
 * the wait-free episode range text and turn its two bounds into integers, which callers can use
 * without parsing it again.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.telnelor.fr.data.entities.search.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.AppSaleType
import app.product.ProductStatus
import app.model.PublishStatus
import utils.isBlankOrNullString

@JsonClass(generateAdapter = true)
data class BookshelfProduct(
    @Json(name = "id")
    val productId: Int = 0,
    @Json(name = "title")
    val title: String? = "",
    @Json(name = "author_name")
    val authorName: String? = "",
    @Json(name = "cpn_html")
    val cpnHtml: String? = "",
    @Json(name = "thumb_v_path")
    val thumbVPath: String? = "",
    @Json(name = "status")
    val status: ProductStatus = ProductStatus.UNKNOWN,
    @Json(name = "publish_status")
    val publishStatus: PublishStatus = PublishStatus.UNKNOWN,
    @Json(name = "category_id")
    val categoryId: ContentType = ContentType.UNKNOWN,
    @Json(name = "first_episode_id")
    val firstEpisodeId: Int? = 0,
    @Json(name = "first_volume_id")
    val firstVolumeId: Int? = 0,
    @Json(name = "on_sale_count")
    val onSaleCount: Int? = 0,
    @Json(name = "on_sale_volume_count")
    val onSaleVolumeCount: Int? = 0,
    @Json(name = "free_count")
    val freeCount: Int? = 0,
    @Json(name = "free_volume_count")
    val freeVolumeCount: Int? = 0,
    /* wait free 기간 */
    @Json(name = "waitfree_period")
    val waitFreePeriod: Int? = 0,
    /* wait free 에 해당하는 episode number (1~3), (30~100)? / null, 빈 값 */
    @Json(name = "wait_free_episode")
    val waitFreeEpisode: String? = "",
    @Json(name = "waitfree_count")
    val waitfreeCount: Int? = 0,
    @Json(name = "is_waitfree_read_count")
    val waitfreeReadCount: Int? = 0,
    /* wait free episode 중 read한 개수 */
    @Json(name = "total_read_waitfree_count")
    val totalReadWaitfreeCount: Int? = 0,
    @Json(name = "app_sale_type")
    val appSaleType: AppSaleType = AppSaleType.UNKNOWN,
    @Json(name = "total_read_count")
    val totalReadCount: Int? = 0,
    @Json(name = "gift_ticket")
    val giftTicketCount: Int? = 0,
    @Json(name = "is_hidden")
    val isHidden: String? = "",
    /* 마지막 읽은 episodeId, volumeId */
    @Json(name = "last_read_episode_id")
    val lastReadEpisodeId: Int? = 0,
    @Json(name = "last_read_volume_id")
    val lastReadVolumeId: Int? = 0,

    @Json(name = "charged_at")
    val waitFreeChargedAt: String? = "",
    @Json(name = "started_sale_at")
    val saleStartedAt: String? = "",
    @Json(name = "updated_episode_at")
    val updatedEpisodeAt: String? = "",
    @Json(name = "updated_volume_at")
    val updatedVolumeAt: String? = "",
    @Json(name = "modified_at")
    val modifiedAt: String? = "",
    @Json(name = "last_read_at")
    val lastReadAt: String? = "",
    @Json(name = "last_buy_at")
    val lastBuyAt: String? = "",
    @Json(name = "ticket_modified_at")
    val ticketModifiedAt: String? = "",
    @Json(name = "is_active")
    val isBookmarkActive: String? = "N",
    @Json(name = "bookmarked_at")
    val bookmarkedAt: String? = "",
    /* Coming soon 상품 여부 */
    @Json(name = "from_comingsoon")
    val isComingSoonProduct: String? = "N",
    @Json(name = "is_specific_date")
    val isComingSoonProductFixedSpecificDate: String? = "N",
    /* coming soon 업데이트 날짜 */
    @Json(name = "release_date_time")
    val comingSoonProductReleaseDateAt: String? = "",
    /* coupon 종료일자 */
    @Json(name = "cpn_end_at")
    val cpnEndAt: String? = "",
    /* 마지막 읽은 Episode, Volume 순서 */
    @Json(name = "last_read_episode_order")
    val lastReadEpisodeOrder: Int? = 0,
    @Json(name = "last_read_volume_order")
    val lastReadVolumeOrder: Int? = 0,
){
    /* waitFreeEpisode "start~end" 의 end 번호, 없으면 0 */
    val waitFreeEpisodeEnd: Int
        get() = if (isBlankOrNullString(waitFreeEpisode)) {0} else {
                    // Splitting "1~3" gives ["1", "3"], so the end is 3. getOrNull(1) returns null
                    // when there is no "~", as with "5", and null then becomes 0 instead of
                    // throwing.
                    waitFreeEpisode?.split("~")?.getOrNull(1).let {
                        // A blank or non-numeric piece falls to 0; for example, "30~" yields ""
                        // and "30~x" fails toIntOrNull. Because let runs even on null, null is
                        // handled here by isNullOrBlank.
                        if (it.isNullOrBlank()) {0} else {it.toIntOrNull() ?: 0}
                    }
                }

    /* waitFreeEpisode "start~end" 의 start 번호, 없으면 0 */
    val waitFreeEpisodeStart: Int
        get() = if (isBlankOrNullString(waitFreeEpisode)) {0} else {
                    // get(0) cannot go out of range, because split always returns at least one
                    // element. "1~3" gives 1, and "5" with no "~" also gives 5.
                    waitFreeEpisode?.split("~")?.get(0).let {
                        // A leading "~", as in "~5", leaves an empty first piece, so the start is
                        // 0, and text that is not a number also falls back to 0.
                        if (it.isNullOrBlank()) {0} else {it.toIntOrNull() ?: 0}
                    }
                }
}
