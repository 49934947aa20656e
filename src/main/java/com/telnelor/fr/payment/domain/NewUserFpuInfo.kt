/*
 * Holds a duration, bonus percent and optional end date, each defaulting when its JSON key is
 * absent.
 */
package com.telnelor.fr.payment.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class NewUserFpuInfo(
    @Json(name = "duration") val duration: Int = 0,
    @Json(name = "bonus_percent") val bonusPercent: Int = 0,
    @Json(name = "until") val until: Date? = null
)
