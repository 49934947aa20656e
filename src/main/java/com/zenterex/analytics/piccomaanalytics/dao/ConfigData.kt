package com.zenterex.analytics.piccomaanalytics.dao

import app.util.Json
import app.util.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigData(
    @Json(name = "magazine")val magazine: String = "",
    @Json(name = "samplingConfig")val samplingConfig: SamplingConfig = SamplingConfig(),
    @Json(name = "refreshInterval")val refreshInterval: Long = 0
)
