/*
 * A banner with title, big image path, thumbnail path and scheme strings, each read from its JSON
 * key and defaulting to empty.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchBanner(
    @Json(name = "title")
    val title: String = "",
    @Json(name = "big_image")
    val bigImagePath: String = "",
    @Json(name = "thumbnail")
    val thumbnailPath: String = "",
    @Json(name = "scheme")
    val scheme: String = "",
)
