package com.zenterex.analytics.piccomaanalytics.dao

import app.util.Json
import app.util.JsonClass

@JsonClass(generateAdapter = true)
data class SamplingConfig(
    @Json(name = "activatedPrefix") val activatedPrefix: List<String> = listOf()
)
