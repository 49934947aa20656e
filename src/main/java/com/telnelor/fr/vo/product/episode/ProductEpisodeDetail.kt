/*
 * Carries an episode's id, vertical thumbnail path and volume, decoded from JSON, and builds a CDN
 * thumbnail URL from that path.
 */
package com.telnelor.fr.vo.product.episode

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.ProductInfo
import network.ApiClient

@JsonClass(generateAdapter = true)
data class ProductEpisodeDetail(
    @Json(name = "id") val id : Long = 0,
    @Json(name = "thumb_v_path") val thumbVPath: String = "",
    @Json(name = "volume") val volume: Int = 0
) {
    /**
     * PRODUCT selects the cover_x2 variant, and any other ThumbType selects x2; both use the same
     * vertical path.
     */
    fun buildThumbUrl(thumbType: ProductInfo.ThumbType): String {
        return if (thumbType == ProductInfo.ThumbType.PRODUCT) {
            ApiClient.getInstance().buildCdnUrl(this.thumbVPath, "cover_x2")
        } else {
            ApiClient.getInstance().buildCdnUrl(this.thumbVPath, "x2")
        }
    }
}
