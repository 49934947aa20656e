/*
 * Moshi-generated model of a server reply that holds only a numeric status and a message.
 */
package com.zenterex.analytics.piccomaanalytics.dao

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BulletResponse(
    @Json(name = "status") val status: Int,
    @Json(name = "message") val message: String
)
