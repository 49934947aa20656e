/*
 * Config reply envelope: status and message are required, while data is nullable.
 */
package com.zenterex.analytics.piccomaanalytics.dao

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(
    @Json(name= "status") val status: Int,
    @Json(name="message") val message: String,
    @Json(name = "data") val data: ConfigData?
)
