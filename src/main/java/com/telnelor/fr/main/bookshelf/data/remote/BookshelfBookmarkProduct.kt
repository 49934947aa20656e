/*
 * Holds one bookmarked product as the bookshelf's remote API returns it, copying each snake_case
 * JSON key onto a Kotlin property. Moshi creates the instance, and nothing here computes or checks
 * values. Every property has a default, so a response that leaves out a key still decodes.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import com.telnelor.fr.data.entities.search.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.AppSaleType
import app.product.ProductStatus
import app.model.PublishStatus

/**
 * Moshi's code generator writes the adapter for this class at build time. A missing key takes the
 * constructor default, but an explicit JSON null on an Int? or String? field stores null instead,
 * so readers must handle both. The four enum fields are non-null, so a JSON null for one of them
 * fails decoding rather than falling back to UNKNOWN. Timestamps and flags such as is_hidden stay
 * as raw strings. The two coming-soon flags default to "N", while the other strings default to
 * empty.
 */
@JsonClass(generateAdapter = true)
data class BookshelfBookmarkProduct(
    @Json(name = "id") val productId: Int = 0,
    @Json(name = "title") val title: String? = "",
    @Json(name = "author_name") val authorName: String? = "",
    @Json(name = "cpn_html") val cpnHtml: String? = "",
    @Json(name = "thumb_v_path") val thumbVPath: String? = "",
    @Json(name = "status") val status: ProductStatus = ProductStatus.UNKNOWN,
    @Json(name = "publish_status") val publishStatus: PublishStatus = PublishStatus.UNKNOWN,
    @Json(name = "category_id") val categoryId: ContentType = ContentType.UNKNOWN,
    @Json(name = "first_episode_id") val firstEpisodeId: Int? = 0,
    @Json(name = "first_volume_id") val firstVolumeId: Int? = 0,
    @Json(name = "on_sale_count") val onSaleCount: Int? = 0,
    @Json(name = "on_sale_volume_count") val onSaleVolumeCount: Int? = 0,
    @Json(name = "free_count") val freeCount: Int? = 0,
    @Json(name = "free_volume_count") val freeVolumeCount: Int? = 0,
    @Json(name = "waitfree_period") val waitFreePeriod: Int? = 0,
    @Json(name = "wait_free_episode") val waitFreeEpisode: String? = "",
    @Json(name = "waitfree_count") val waitfreeCount: Int? = 0,
    @Json(name = "is_waitfree_read_count") val waitfreeReadCount: Int? = 0,
    @Json(name = "total_read_waitfree_count") val totalReadWaitfreeCount: Int? = 0,
    @Json(name = "app_sale_type") val appSaleType: AppSaleType = AppSaleType.UNKNOWN,
    @Json(name = "total_read_count") val totalReadCount: Int? = 0,
    @Json(name = "gift_ticket") val giftTicketCount: Int? = 0,
    @Json(name = "is_hidden") val isHidden: String? = "",
    @Json(name = "last_read_episode_id") val lastReadEpisodeId: Int? = 0,
    @Json(name = "last_read_volume_id") val lastReadVolumeId: Int? = 0,
    @Json(name = "charged_at") val waitFreeChargedAt: String? = "",
    @Json(name = "started_sale_at") val saleStartedAt: String? = "",
    @Json(name = "updated_episode_at") val updatedEpisodeAt: String? = "",
    @Json(name = "updated_volume_at") val updatedVolumeAt: String? = "",
    @Json(name = "modified_at") val modifiedAt: String? = "",
    @Json(name = "last_read_at") val lastReadAt: String? = "",
    @Json(name = "last_buy_at") val lastBuyAt: String? = "",
    @Json(name = "ticket_modified_at") val ticketModifiedAt: String? = "",
    @Json(name = "from_comingsoon") val isComingSoonProduct: String? = "N",
    @Json(name = "is_specific_date") val isComingSoonProductFixedSpecificDate: String? = "N",
    @Json(name = "release_date_time") val comingSoonProductReleaseDateAt: String? = "",
    @Json(name = "cpn_end_at") val cpnEndAt: String? = "",
    @Json(name = "last_read_episode_order") val lastReadEpisodeOrder: Int? = 0,
    @Json(name = "last_read_volume_order") val lastReadVolumeOrder: Int? = 0
)
