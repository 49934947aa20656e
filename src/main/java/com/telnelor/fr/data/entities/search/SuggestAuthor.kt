/*
 * Suggested author name and highlights, each defaulting to empty when its JSON key is missing.
 */
package com.telnelor.fr.data.entities.search

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuggestAuthor(@Json(name = "name") var name: String = "",
                         @Json(name = "highlights") val highlights: List<Highlight> = listOf()
)
