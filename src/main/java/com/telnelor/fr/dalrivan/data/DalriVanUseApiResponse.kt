package com.telnelor.fr.dalrivan.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * Every field is nullable, so a key missing from the response yields null rather than a parse
 * failure. The key "use_count" maps to dalriVanUseCount.
 */
@JsonClass(generateAdapter = true)
data class DalriVanUseApiResponse(
    @Json(name = "is_charged") val isCharged: Boolean?,
    @Json(name = "charged_at") val chargedAt: Date?,
    @Json(name = "time_saving_amount") val dalriVanAmount: Int?,
    @Json(name = "use_count") val dalriVanUseCount: Int?
)
