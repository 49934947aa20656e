/*
 * Holds time-saving ticket status from JSON; when a key is absent, the limit flag defaults to "N"
 * and both counts default to zero.
 */
package com.telnelor.fr.vo.bookshelf.history

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TimeTicketInfo (
    @Json(name = "time_saving_is_limited") val isTimeTicketLimited: String = "N",
    @Json(name = "time_saving_used_count") val dalriVanUsedCount: Int = 0,
    @Json(name = "time_saving_amount") val dalriVanAmount: Int = 0
)
