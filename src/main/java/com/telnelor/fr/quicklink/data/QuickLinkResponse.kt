/*
 * Holds one page of quick-link products with its page number and last page; every property has a
 * default.
 */
package com.telnelor.fr.quicklink.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuickLinkResponse(
    @Json(name = "products")
    val quickLinkProducts: List<QuickLinkProduct> = emptyList(),
    @Json(name = "page")
    val currentPage: Int = 0,
    @Json(name = "last")
    val lastPage: Int = 0
)
