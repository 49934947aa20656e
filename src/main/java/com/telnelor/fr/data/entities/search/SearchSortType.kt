package com.telnelor.fr.data.entities.search

/**
 * Sort order named by a search response's "sort_type" (the one-letter codes of base.SortType).
 */
enum class SearchSortType {
    @com.squareup.moshi.Json(name = "P") POPULAR,
    @com.squareup.moshi.Json(name = "K") READ_COUNT,
    @com.squareup.moshi.Json(name = "N") NEW,
    UNKNOWN
}
