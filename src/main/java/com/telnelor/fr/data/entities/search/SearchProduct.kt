/*
 * Holds one search result item, decoded by a Moshi-generated adapter in which every field has a
 * default, so a key missing from the JSON falls back to 0, an empty string, an empty list, "N" or
 * an UNKNOWN enum value. Several yes/no fields arrive as text and are turned into booleans by
 * getters that compare them with "Y" regardless of case. The two cover URL getters return an empty
 * string for a blank path, and otherwise ask the shared ApiClient instance to build a CDN URL with
 * a size key, "thumbnail_x2" for the vertical image and "cover_x2" for the horizontal one.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import network.ApiClient
import app.product.episode.AppSaleType
import app.status.ProviderType
import app.status.ReleaseType
import app.status.UpdateType
import app.common.utils.TextUtil

/**
 * 검색 결과 단일 아이템.
 */
@JsonClass(generateAdapter = true)
data class SearchProduct(
    @Json(name = "product_id") val productId: Long = 0L,
    @Json(name = "title") val title: String = "",
    @Json(name = "thumb_v_path") val thumbVPath: String = "",
    @Json(name = "thumb_h_path") val thumbHPath: String = "",
    @Json(name = "icon_type") val iconType: UpdateType = UpdateType.UNKNOWN,
    @Json(name = "band_type") val bandType: ProviderType = ProviderType.UNKNOWN,
    @Json(name = "is_finish") val isFinish: String = "N",
    // 캠페인 html 텍스트
    @Json(name = "cpn_html") val campaignHtmlText: String = "",
    // 독점 여부 in JSON "is_exclusive": "Y",
    @Json(name = "is_exclusive") val isExclusive: String = "N",
    @Json(name = "bm_type2") val bmType: ReleaseType = ReleaseType.UNKNOWN,
    @Json(name = "narrator_name") val narratorName: String = "",
    @Json(name = "app_sale_type") val appSaleType: AppSaleType = AppSaleType.UNKNOWN,
    @Json(name = "like_count") val likeCount: Int = 0,
    // 기다리면 무료 기간
    @Json(name = "waitfree_period") val waitFreeTicketPeriodTime: Int = 0,
    @Json(name = "author_name") val authorName: String = "",
    @Json(name = "genre_tag_name") val genreTagName: String = "",
    @Json(name = "category_id") val categoryId: ContentType = ContentType.UNKNOWN,
    @Json(name = "scheme") val scheme: String = "",
    @Json(name = "sub_text") val subText: String = "",
    @Json(name = "new_product_desc") val newProductDescription: String = "",

    // 일단, alternative_title 은 별명.
    @Json(name = "alternative_title") val alternativeTitle: String? = "",
    @Json(name = "product_highlights") val productHighlights: List<Highlight> = emptyList(),
    @Json(name = "author_highlights") val authorHighlights: List<Highlight> = emptyList(),
    @Json(name = "alternative_highlights") val alternativeHighlights: List<Highlight> = emptyList(),
    @Json(name = "alternative_match") val alternativeMatch: Boolean = false,
    @Json(name = "gap") val rankGap: Int = 0,
    @Json(name = "is_new") val isNew: String = "N",
    @Json(name = "rank") val rank: Int = 0
) {
    // "Y" 값이면 true
    val isFinishedProduct: Boolean
        get() {
            // Kotlin's uppercase() is locale-independent, so "y" becomes "Y" and counts as
            // finished on any device locale.
            val upper = isFinish.uppercase()
            // Only an exact "Y" after uppercasing gives true, so "N", an empty string or "yes" all
            // read as not finished.
            return "Y" == upper
        }
    // Follows the same "Y" rule as the finished flag, applied to isExclusive.
    val isExclusiveProduct: Boolean
        get() {
            val upper = isExclusive.uppercase()
            return "Y" == upper
        }
    // Follows the same "Y" rule, applied to isNew, and defaults to false because isNew defaults to
    // "N".
    val isNewProduct: Boolean
        get() {
            val upper = isNew.uppercase()
            return "Y" == upper
        }

    // 세로 썸네일 이미지 URL, 경로가 비어 있으면 빈 문자열
    val thumbVCoverUrl: String
        get() = if (TextUtil.isBlankOrNullString(thumbVPath)) {
            ""
        } else ApiClient.getInstance().buildCdnUrl(thumbVPath, "thumbnail_x2")

    // 가로 커버 이미지 URL, 경로가 비어 있으면 빈 문자열
    val thumbHCoverUrl: String
        get() = if (TextUtil.isBlankOrNullString(thumbHPath)) {
            ""
        } else ApiClient.getInstance().buildCdnUrl(thumbHPath, "cover_x2")
}
