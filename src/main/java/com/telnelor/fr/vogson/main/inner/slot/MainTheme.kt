/*
 * Holds one themed slot read from JSON: title text and colors, an optional banner, the product
 * list and the slot mode. It also turns the stored banner and icon paths into full CDN URLs. Both
 * URL methods call ApiClient only when a path is present.
 */
package com.telnelor.fr.vogson.main.inner.slot

import app.banner.BannerPosition
import app.banner.SlideMode
import com.telnelor.fr.vogson.BaseProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import utils.isBlankOrNullString

@JsonClass(generateAdapter = true)
data class MainTheme(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "title") val title: String = "",
    @Json(name = "sub_title") val subTitle: String = "",
    @Json(name = "title_color") val colorOfTitle: String = "#222222",
    @Json(name = "catch_copy_color") val colorOfDescription: String = "#999999",
    @Json(name = "bg_color") val colorOfBackground: String = "#ffffff",
    @Json(name = "no_divider") val isNoNeedBottomDivider: Boolean = false,
    @Json(name = "thumb_border_color") val colorOfThumbnailBorder: String = "#e9e9e9",
    @Json(name = "more_scheme") val moreScheme: String = "",
    @Json(name = "banner_position") val bannerPositionType: BannerPosition = BannerPosition.NONE,
    @Json(name = "banner_img_path") val bannerImagePath: String = "",
    @Json(name = "banner_scheme") val bannerScheme: String = "",
    @Json(name = "total_count") val totalCount: Int = 0,
    @Json(name = "products") val products: List<BaseProduct> = emptyList(),
    @Json(name = "rcm_id") val torosRecommendId: String = "",
    @Json(name = "slot_type") val slotType: SlideMode = SlideMode.AUTO,
    @Json(name = "icon_img_path") val iconImagePath: String = ""
) {
    /**
     * A blank or null path returns an empty string instead of asking ApiClient for a URL, so
     * callers can test for "" to skip the banner. The image is always requested at the "x2" size.
     */
    fun getBannerImageUrl(): String =
        if (bannerImagePath.isBlankOrNullString()) "" else ApiClient.getInstance().buildCdnUrl(bannerImagePath, "x2")

    /**
     * Follows the same rule as getBannerImageUrl but reads iconImagePath, so an empty result means
     * there is no icon to load.
     */
    fun getIconImageUrl(): String =
        if (iconImagePath.isBlankOrNullString()) "" else ApiClient.getInstance().buildCdnUrl(iconImagePath, "x2")
}
