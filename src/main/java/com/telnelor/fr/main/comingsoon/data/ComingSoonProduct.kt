/*
 * Holds one coming-soon product read from JSON. Each property is mapped to a snake_case key and
 * takes a default when that key is absent.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.product.episode.AppSaleType
import app.product.episode.ProductInfo

/**
 * Bookmark state is a text flag that defaults to "N", not a Boolean. Kind, sale type and status
 * default to their UNKNOWN constants.
 */
@JsonClass(generateAdapter = true)
data class ComingSoonProduct(
        @Json(name = "id") val id: Long = 0,
        @Json(name = "title") val title: String = "",
        @Json(name = "description") val description: String = "",
        @Json(name = "is_bookmarked") val isBookmarked: String = "N",
        @Json(name = "genre_tag_name") val genreTagName: String = "",
        @Json(name = "category_id") val categoryIdType: ProductInfo.ProductKind = ProductInfo.ProductKind.UNKNOWN,
        @Json(name = "app_sale_type") val salesType: AppSaleType = AppSaleType.UNKNOWN,
        @Json(name = "status") val status: ProductInfo.SaleStatus = ProductInfo.SaleStatus.UNKNOWN
)
