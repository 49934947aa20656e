/*
 * Holds a genre's id and name, mapped from the JSON keys id and name.
 */
package com.telnelor.fr.vo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Genre(
    @Json(name = "id")
    val id: Int = 0,
    @Json(name = "name")
    val name: String = ""
)
