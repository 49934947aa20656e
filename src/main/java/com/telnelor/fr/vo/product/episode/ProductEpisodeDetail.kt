package com.telnelor.fr.vo.product.episode

import app.util.Json
import app.util.JsonClass
import image.ImageConfig
import network.HttpRequestManager

@JsonClass(generateAdapter = true)
data class ProductEpisodeDetail(
    @Json(name = "id") val id : Long = 0,
    @Json(name = "thumb_v_path") val thumbVPath: String = "",
    @Json(name = "volume") val volume: Int = 0
) {
    /**
     * PRODUCT covers ask the CDN for the "cover_x2" variant and every other cover type for "x2";
     * both use thumbVPath.
     */
    fun buildThumbUrl(thumbType: ImageConfig.CoverType): String {
        return if (thumbType == ImageConfig.CoverType.PRODUCT) {
            HttpRequestManager.getInstance().buildCdnUrl(this.thumbVPath, "cover_x2")
        } else {
            HttpRequestManager.getInstance().buildCdnUrl(this.thumbVPath, "x2")
        }
    }
}
