/*
 * Describes one downloadable encrypted page of an episode: its ids, image dimensions, order value,
 * a relative encrypted path and a flag string that defaults to "N". Two derived properties turn
 * the path into a full download address and a bare file name. For a path such as "a/b/p1.dat" the
 * name is "p1.dat", and a path without '/' is returned whole, since lastIndexOf gives -1 and the
 * substring then starts at 0. Two mutable fields sit outside the JSON-mapped values and outside
 * equality.
 */
package com.telnelor.fr.vo.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductEpisodePageDownloadData(
    @Json(name = "product_id")
    val productId: Long = 0L,

    @Json(name = "episode_id")
    val productEpisodeId: Long = 0L,

    @Json(name = "img_width")
    val imageWidthSize: Int = 0,

    @Json(name = "img_height")
    val imageHeightSize: Int = 0,

    @Json(name = "order_value")
    val orderValue: Int = 0,

    @Json(name = "enc_path")
    val encryptedPath: String = "",

    @Json(name = "is_hidden")
    val necessaryDisplayValue: String = "N"
) {
    // Full CDN address of the encrypted page image
    val imageUrl: String?
        get() = runCatching { "https://cdn.example/" + encryptedPath }.getOrElse { null }

    // Last path segment of the encrypted path
    val encryptedFileName: String?
        get() = runCatching { encryptedPath.substring(encryptedPath.lastIndexOf('/') + 1) }.getOrElse { null }

    /**
     * isLoaded and pageIndex are left out of equals, hashCode and toString, so updating them on an
     * element stored in a set or map keeps its hash stable.
     */
    var isLoaded = false

    var pageIndex = 0

    /**
     * Compares every constructor value in declaration order, and hashCode folds the same seven
     * values with the multiplier 31, so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductEpisodePageDownloadData) return false

        if (productId != other.productId) return false
        if (productEpisodeId != other.productEpisodeId) return false
        if (imageWidthSize != other.imageWidthSize) return false
        if (imageHeightSize != other.imageHeightSize) return false
        if (orderValue != other.orderValue) return false
        if (encryptedPath != other.encryptedPath) return false
        if (necessaryDisplayValue != other.necessaryDisplayValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + productEpisodeId.hashCode()
        result = 31 * result + imageWidthSize.hashCode()
        result = 31 * result + imageHeightSize.hashCode()
        result = 31 * result + orderValue.hashCode()
        result = 31 * result + encryptedPath.hashCode()
        result = 31 * result + necessaryDisplayValue.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductEpisodePageDownloadData(productId=$productId, " +
            "productEpisodeId=$productEpisodeId, " +
            "imageWidthSize=$imageWidthSize, " +
            "imageHeightSize=$imageHeightSize, " +
            "orderValue=$orderValue, " +
            "encryptedPath=$encryptedPath, " +
            "necessaryDisplayValue=$necessaryDisplayValue" +
            ")"
    }
}
