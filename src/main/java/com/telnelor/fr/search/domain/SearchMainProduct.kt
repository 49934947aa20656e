/*
 * Carries the searched product section, a title, description and RecommendProduct list mapped from
 * snake_case JSON keys, each defaulting to empty.
 */
package com.telnelor.fr.search.domain

import com.telnelor.fr.data.entities.product.recommend.RecommendProduct
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchMainProduct(
    @Json(name = "searched_product_title")
    val title: String = "",
    @Json(name = "searched_product_desc")
    val description: String = "",
    @Json(name = "searched_product_list")
    val recommendProducts: List<RecommendProduct> = emptyList()
)
