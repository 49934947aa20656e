/*
 * Models a search response made of title and author product lists with their counts, the search
 * word and total count, a weekday section with an optional banner and products, a sort type, and a
 * ranking list.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so any JSON member may be absent; only calendarBanner also accepts
 * an explicit null.
 */
@JsonClass(generateAdapter = true)
data class SearchCommon(
    @Json(name = "p_products_total_count") val titleProductsTotalCount: Int = 0,
    @Json(name = "p_products") val titleProducts: List<SearchProduct> = emptyList(),
    // Author
    @Json(name = "a_products_total_count") val authorProductsTotalCount: Int = 0,
    @Json(name = "a_products") val authorProducts: List<SearchProduct> = emptyList(),
    @Json(name = "word") val word: String = "",
    @Json(name = "total_count") val totalCount: Int = 0,
    @Json(name = "weekday_name") val weekdayName: String = "",
    @Json(name = "banner") val calendarBanner: SearchBanner? = null,
    @Json(name = "products") val calendarProducts: List<SearchProduct> = emptyList(),
    @Json(name = "sort_type") val sortType: SearchSortType = SearchSortType.UNKNOWN,
    @Json(name = "ranking_desc") val rankingDesc: String = "",
    @Json(name = "ranking_list") val rankingProducts: List<SearchProduct> = emptyList()
)
