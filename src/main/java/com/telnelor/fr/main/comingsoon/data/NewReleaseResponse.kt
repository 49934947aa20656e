/*
 * Holds one page of new-release results, with its products and its current and total page numbers,
 * each defaulting when its key is absent.
 */
package com.telnelor.fr.main.comingsoon.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NewReleaseResponse(
    @Json(name = "new_release_list")
    val newReleaseProducts: List<NewReleaseProduct> = emptyList(),
    @Json(name = "current_page")
    val currentPage: Int = 1,
    @Json(name = "total_page_count")
    val totalPage: Int = 1
)
