/*
 * Holds one recommended product from the bookshelf response; since every property has a default, a
 * JSON object missing any key still yields an instance.
 */
package com.telnelor.fr.main.bookshelf.data.remote

import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient

@JsonClass(generateAdapter = true)
data class BookshelfRecommend(
    @Json(name = "product_id") val productId: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "thumb_v_path") val thumbnailVPath: String = "",
    @Json(name = "band_type") val bandType: BandType = BandType.NONE,
    @Json(name = "r_badge_type") val rBandType: String = "",
    @Json(name = "bm_type2") val bmType: BmType = BmType.UNKNOWN,
    @Json(name = "genre_tag_name") val genre: String = "",
    @Json(name = "like_count") val likeCount: Int = 0,
    @Json(name = "bookmarked_total_count") val bookmarkedTotalCount: Int = 0,
    @Json(name = "scheme") val scheme: String = "",
) {
    /**
     * Recomputed on every read by passing thumbnailVPath and thumbnail_x2 to buildCdnUrl on the
     * ApiClient instance.
     */
    val thumbnailUrl: String
        get() = ApiClient.getInstance().buildCdnUrl(thumbnailVPath, "thumbnail_x2")
}
