package com.zenterex.analytics.piccomaanalytics.dao

import app.util.Json
import app.util.JsonClass

/**
 * No defaults here, unlike ConfigData: both keys are expected in every response.
 */
@JsonClass(generateAdapter = true)
data class BulletResponse(
    @Json(name = "status") val status: Int,
    @Json(name = "message") val message: String
)
