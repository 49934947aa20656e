/*
 * Holds one recommended product read from JSON; each property falls back to zero, an empty string
 * or an UNKNOWN enum when its key is absent.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.status.ProviderType as BandType
import app.product.episode.ProductInfo.BmType

/**
 * With generateAdapter set, Moshi reads and writes this class through RecommendProductJsonAdapter
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class RecommendProduct(
    @Json(name = "product_id") var productId: Long = 0,
    @Json(name = "title") var title: String = "",
    @Json(name = "thumb_v_path") var verticalThumbnailUrl: String = "",
    @Json(name = "band_type") var bandType: BandType = BandType.UNKNOWN,
    @Json(name = "r_badge_type") var rBadgeType: String = "",
    @Json(name = "bm_type2") var bmType: BmType = BmType.UNKNOWN,
    @Json(name = "bookmarked_total_count") var bookmarkedTotalCount: Int = 0,
    @Json(name = "scheme") var schemeUri: String = ""
)
