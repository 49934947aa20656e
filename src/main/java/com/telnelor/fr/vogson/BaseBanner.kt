/*
 * Holds one banner read from JSON by Moshi, with every field defaulting to zero or an empty string
 * when its key is absent. Both URL getters turn a stored relative path into a CDN URL through
 * ApiClient on every read, so nothing is cached.
 */
package com.telnelor.fr.vogson

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.common.utils.TextUtil

@JsonClass(generateAdapter = true)
data class BaseBanner(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "big_image") val bigImagePath: String = "",
    @Json(name = "thumbnail") val thumbnailPath: String = "",
    @Json(name = "scheme") val scheme: String = "",
    @Json(name = "title") val title: String = "",
    @Json(name = "rcm_id") val torosRecommendId: String = "", // 토로스 추천캠페인 id
    @Json(name = "rcm_pos") val torosItemPosition: Int = 0, // 토로스 추천캠페인 위치
) {
    @get:JvmName(name = "getBigImageUrl")
    val bigImageUrl: String
        get() {
            // A blank path gives an empty URL rather than a CDN URL built from nothing.
            return if (TextUtil.isBlankOrNullString(bigImagePath)) {
                ""
            } else {
                ApiClient.getInstance().buildCdnUrl(bigImagePath, "x2")
            }
        }

    @get:JvmName(name = "getThumbnailUrl")
    val thumbnailUrl: String
        get() {
            return if (TextUtil.isBlankOrNullString(thumbnailPath)) {
                ""
            } else {
                ApiClient.getInstance().buildCdnUrl(thumbnailPath, "x2")
            }
        }
}
