/*
 * Sampling settings holding a list of prefix strings. The list is empty when the JSON omits it.
 */
package com.zenterex.analytics.piccomaanalytics.dao

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SamplingConfig(
    @Json(name = "activatedPrefix") val activatedPrefix: List<String> = listOf()
)
