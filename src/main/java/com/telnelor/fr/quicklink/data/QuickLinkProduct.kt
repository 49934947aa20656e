/*
 * Moshi-parsed product entry for a quick link that maps snake_case JSON keys to Kotlin properties.
 * Every field has a default, so keys missing from the payload still parse. Two computed properties
 * derive a volume total and a full thumbnail URL.
 */
package com.telnelor.fr.quicklink.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.AppSaleType
import network.ApiClient
import app.status.ProviderType
import app.status.UpdateType

/**
 * The generated adapter replaces reflection. is_exclusive and is_finish arrive as strings
 * defaulting to "N", not booleans, so callers must compare text.
 */
@JsonClass(generateAdapter = true)
data class QuickLinkProduct(
    @Json(name = "product_id") val id: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "author_name") val author: String = "",
    @Json(name = "thumb_v_path") val verticalThumbnailPath: String = "",
    @Json(name = "app_sale_type") val saleType: AppSaleType = AppSaleType.UNKNOWN,
    @Json(name = "icon_type") val iconType: UpdateType = UpdateType.UNKNOWN,
    @Json(name = "band_type") val bandType: ProviderType = ProviderType.UNKNOWN,
    @Json(name = "free_count") val freeEpisodeCount: Int = 0,
    @Json(name = "free_volume_count") val freeVolumeCount: Int = 0,
    @Json(name = "volume_cpn_count") val volumeCampaignCount: Int = 0,
    @Json(name = "non_paid_count") val nonPaidEpisodeCount: Int = 0,
    @Json(name = "scheme") val scheme: String = "",
    @Json(name = "cpn_html") val campaignHtmlText: String = "",
    @Json(name = "is_exclusive") val isExclusive: String = "N",
    @Json(name = "like_count") val likeCount: Int = 0,
    @Json(name = "is_finish") val isFinished: String = "N",
    @Json(name = "on_sale_count") val episodeCount: Int = 0,
    @Json(name = "description") val description: String = "",
) {
    /**
     * Sum of campaign and free volume counts, recomputed on each access; for example, 2 campaign
     * plus 3 free gives 5.
     */
    val totalVolumeCount: Int
        get() = volumeCampaignCount + freeVolumeCount

    /**
     * Built on each read by passing the vertical path and the "thumbnail_x2" variant to the shared
     * ApiClient CDN builder.
     */
    val thumbnailUrl: String
        get() = ApiClient.getInstance().buildCdnUrl(verticalThumbnailPath, "thumbnail_x2")
}
