/*
 * Moshi model for the push_activate flag, which defaults to "N" when absent.
 */
package com.telnelor.fr.setting.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushActivate(
    @Json(name = "push_activate") val isPushActivate: String = "N",
)
