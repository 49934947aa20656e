package com.telnelor.fr.vo.bookshelf.history

import app.common.utils.DateUtils
import app.product.episode.AppSaleType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.data.entities.search.ContentType
import java.util.Date
import app.product.episode.FixedPriceType
import app.product.episode.ProductInfo.ViewType as HomeType
import app.product.ProductStatus
import app.model.PublishStatus

/** 製品詳細 */
@JsonClass(generateAdapter = true)
data class ProductDetailInfo(
    @Json(name = "id") val id: Int = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "gift_ticket") val giftTicketCount: Int = 0,
    @Json(name = "thumb_v_path") val thumbVPath: String = "",
    @Json(name = "status") val status: ProductStatus = ProductStatus.UNKNOWN,
    @Json(name = "author_name") val authorName: String = "",
    @Json(name = "publish_status") val publishStatus: PublishStatus = PublishStatus.UNKNOWN,
    @Json(name = "category_id") val categoryId: ContentType = ContentType.UNKNOWN,
    @Json(name = "genre_tag_name") val genreTagName: String = "",
    @Json(name = "genre_tag_id") val genreTagId: Int = 0,
    @Json(name = "started_sale_at") val saleStartedAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "updated_episode_at") val updatedEpisodeAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "updated_volume_at") val updatedVolumeAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "first_episode_id") val firstEpisodeId: Int = 0,
    @Json(name = "first_volume_id") val firstVolumeId: Int = 0,
    @Json(name = "on_sale_count") val onSaleCount: Int = 0,
    @Json(name = "on_sale_volume_count") val onSaleVolumeCount: Int = 0,
    @Json(name = "waitfree_period") val waitFreePeriod: Int = 0,
    @Json(name = "home_type") val homeType: HomeType = HomeType.UNKNOWN,
    @Json(name = "free_count") val freeCount: Int = 0,
    @Json(name = "free_volume_count") val freeVolumeCount: Int = 0,
    @Json(name = "wait_free_episode") val waitFreeEpisode: String = "",
    @Json(name = "exclusive_type") val exclusiveType: String = "",
    @Json(name = "partner_id") val partnerId: Int = 0,
    @Json(name = "app_sale_type") val appSaleType: AppSaleType = AppSaleType.UNKNOWN,
    @Json(name = "volume_cpn_count") val volumeCpnCount: Int? = 0,
    @Json(name = "is_nano") val isNano: String = "",
    @Json(name = "modified_at") val modifiedAt: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "is_fixed_price") val fixedPriceType: FixedPriceType = FixedPriceType.NONE,
    @Json(name = "partner_name") val partnerName: String = "",
    @Json(name = "like_count") val likeCount: Int = 0,
    @Json(name = "total_read_count") val totalReadCount: Int = 0,
    @Json(name = "total_read_waitfree_count") val totalReadWaitfreeCount: Int = 0,
    @Json(name = "is_exclusive") val isExclusive: String = "N",
    @Json(name = "from_comingsoon") val fromComingSoon: String = "N",
    @Json(name = "release_date_time") val releaseDateTime: Date? = DateUtils.parseLocalDate("2000-01-01 00:00:00"),
    @Json(name = "is_specific_date") val isSpecificDate: String = "N",
    @Json(name = "publish_weekdays") val publishWeekdays: String = "",
    @Json(name = "publish_weekdays_shorthand") val publishWeekdaysShorthand: String = ""
)
