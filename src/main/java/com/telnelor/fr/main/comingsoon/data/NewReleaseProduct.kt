/*
 * Holds one newly released product read from JSON, mapping snake_case keys to properties with
 * defaults for any that are absent. Exclusivity and finished state are kept as text flags
 * defaulting to "N", and only exclusivity also has a Boolean view.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.ProductInfo
import java.util.Date
import java.util.Locale

/**
 * saleStartedAt is the only nullable property and stays null when started_sale_at is missing.
 */
@JsonClass(generateAdapter = true)
data class NewReleaseProduct(
        @Json(name = "product_id") val id: Long = 0,
        @Json(name = "title") val title: String = "",
        @Json(name = "description") val description: String = "",
        @Json(name = "thumb_v_path") val verticalThumbnailPath: String = "",
        @Json(name = "like_count") val likeCount: Int = 0,
        @Json(name = "author_name") val authorName: String = "",
        @Json(name = "started_sale_at") val saleStartedAt: Date? = null,
        @Json(name = "genre_tag_name") val genreTagName: String = "",
        @Json(name = "icon_type") val iconType: ProductInfo.UpdateType = ProductInfo.UpdateType.UNKNOWN,
        @Json(name = "band_type") val bandType: ProductInfo.BrandType = ProductInfo.BrandType.UNKNOWN,
        @Json(name = "cpn_html") val campaignHtmlText: String = "",
        @Json(name = "is_exclusive") val isExclusive: String = "N",
        @Json(name = "bm_type2") val bmType: ProductInfo.BmType = ProductInfo.BmType.UNKNOWN,
        @Json(name = "scheme") val scheme: String = "",

        @Json(name = "is_finish") val isFinished: String = "N",
        @Json(name = "waitfree_period") val waitFreePeriod: Int = 0
) {
    /**
     * The check ignores case and uses Locale.ROOT, so the result does not change with device
     * language. "y" or "Y" gives true; "N", "" or any other text gives false.
     */
    val isExclusiveProduct: Boolean
        get() = "Y" == isExclusive.uppercase(Locale.ROOT)
}
