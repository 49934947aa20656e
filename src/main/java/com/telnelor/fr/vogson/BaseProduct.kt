/*
 * Holds one product read from JSON by Moshi. The bm_type2, band_type and icon_type keys map to
 * ProductInfo enums that fall back to NONE when absent, and the other fields default to zero or an
 * empty string. The only computed value, thumbnailUrl, prefers the recent thumbnail path and
 * otherwise uses the regular one, building a CDN URL through ApiClient on every read.
 */
package com.telnelor.fr.vogson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.product.episode.ProductInfo
import app.common.utils.TextUtil

@JsonClass(generateAdapter = true)
data class BaseProduct(
        @Json(name = "product_id") val productId: Long = 0,
        @Json(name = "title") val title: String = "",
        @Json(name = "scheme") val scheme: String = "",
        @Json(name = "bm_type2") val bmType: ProductInfo.BmType = ProductInfo.BmType.NONE,
        @Json(name = "band_type") val bandType: ProductInfo.BrandType = ProductInfo.BrandType.NONE,
        @Json(name = "icon_type") val iconType: ProductInfo.UpdateType = ProductInfo.UpdateType.NONE,
        @Json(name = "thumb_v_path") val thumbnailPath: String = "",
        @Json(name = "thumb_v_path_recent") val thumbnailRecentPath: String = "",
        @Json(name = "cpn_html") val campaignHtmlText: String = "",
        @Json(name = "genre_tag_name") val genreTagName: String = "",
        @Json(name = "waitfree_period") val waitFreeTicketPeriodTime: Int = 0,
        @Json(name = "rcm_pos") val torosItemPosition: Int = 0, // 토로스 추천캠페인 위치
        @Json(name = "new_product_desc") val newProductDescription: String = "", // 신작태그 설명
        @Json(name = "like_count") val likeCount: Int = 0,
        @Json(name = "description") val description: String = "",
) {
    @get:JvmName(name = "getThumbnailUrl")
    val thumbnailUrl: String
        get() {
            // Unlike BaseBanner, nothing here returns an empty string. If both paths are blank,
            // the blank thumbnailPath is still passed to buildCdnUrl.
            val path =
                    if (TextUtil.isBlankOrNullString(thumbnailRecentPath)) thumbnailPath
                    else thumbnailRecentPath
            return ApiClient.getInstance().buildCdnUrl(path, "thumbnail_x2")
        }
}
