/*
 * Holds a product's id, title, genre, thumbnail path and like count decoded from JSON. Every
 * property has a default, so missing keys yield 0 or empty strings.
 */
package com.telnelor.fr.payment.domain

import network.ApiClient
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class ProductSummary(
        @Json(name = "id") val id: Int = 0,
        @Json(name = "title") val title: String = "",
        @Json(name = "genre") val genre: String = "",
        @Json(name = "thumbnail") val thumbnail: String = "",
        @Json(name = "like_count") val likeCount: Int = 0) : Serializable {

    /**
     * Builds the URL on each call through the shared ApiClient with the thumbnail_x2 variant;
     * nothing is cached.
     */
    fun getThumbnailX2Url(): String {
        return ApiClient.getInstance().buildCdnUrl(thumbnail, "thumbnail_x2")
    }
}
