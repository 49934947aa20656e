package com.telnelor.fr.data.entities.popup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Wrapper for the value of Json key `version`
 */
@JsonClass(generateAdapter = true)
data class Version(
    @Json(name = "and")
    val android: String = "0.0.0"
)
