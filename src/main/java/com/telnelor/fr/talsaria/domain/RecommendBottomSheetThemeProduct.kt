/*
 * Maps one recommended product inside a theme. Every field falls back to its default when the key
 * is absent, and thumbnailUrl derives a CDN address from thumbVPath.
 */
package com.telnelor.fr.talsaria.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.status.ProviderType
import app.status.ReleaseType
import app.status.UpdateType
import app.common.utils.TextUtil

@JsonClass(generateAdapter = true)
data class RecommendBottomSheetThemeProduct(
    @Json(name = "product_id") val productId: Int = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "thumb_v_path") val thumbVPath: String = "",
    @Json(name = "icon_type") val iconType: UpdateType = UpdateType.UNKNOWN,
    @Json(name = "band_type") val bandType: ProviderType = ProviderType.UNKNOWN,
    @Json(name = "bm_type2") val bmType2: ReleaseType = ReleaseType.UNKNOWN,
    @Json(name = "like_count") val likeCount: Int = 0,
    @Json(name = "genre_tag_name") val genreTagName: String = "",
    @Json(name = "description") val description: String = "",
    @Json(name = "scheme") val scheme: String = "",
) {
    /**
     * Computed on every read, with no stored value: a blank thumbVPath gives "", and any other
     * path goes to ApiClient.buildCdnUrl with the "thumbnail_x2" variant.
     */
    val thumbnailUrl: String
        get() {
        return if (TextUtil.isBlankOrNullString(thumbVPath)) {
            ""
        } else {
            ApiClient.getInstance().buildCdnUrl(thumbVPath, "thumbnail_x2")
        }
    }
}
