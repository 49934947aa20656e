/*
 * Maps one recommendation theme from JSON. Each property has a default, so absent keys yield 0,
 * UNKNOWN, an empty title or an empty product list, and the product list can be reassigned after
 * parsing.
 */
package com.telnelor.fr.talsaria.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecommendBottomSheetTheme(
    @Json(name = "id") val themeId: Int = 0,
    @Json(name = "type") val themeType: RecommendBottomSheetThemeType = RecommendBottomSheetThemeType.UNKNOWN,
    @Json(name = "title") val title: String = "",
    @Json(name = "products") var recommendProducts: List<RecommendBottomSheetThemeProduct> = emptyList()
)
