/*
 * Configuration payload in which every field has a default. Missing JSON keys give an empty
 * magazine, no sampling prefixes and a zero refresh interval.
 */
package com.zenterex.analytics.piccomaanalytics.dao

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigData(
    @Json(name = "magazine")val magazine: String = "",
    @Json(name = "samplingConfig")val samplingConfig: SamplingConfig = SamplingConfig(),
    @Json(name = "refreshInterval")val refreshInterval: Long = 0
)
