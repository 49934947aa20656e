/*
 * A pair of integers, start and end, each defaulting to zero when absent.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlight(
    @Json(name = "start") val start: Int = 0,
    @Json(name = "end") val end: Int = 0
)
