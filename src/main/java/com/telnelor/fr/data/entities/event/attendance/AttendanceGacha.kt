/*
 * Holds one gacha entry of an attendance event, with its JSON keys mapped onto Kotlin properties
 * for Moshi.
 */
package com.telnelor.fr.data.entities.event.attendance

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import gacha.GachaStatus
import gacha.GachaType
import java.util.Date

/**
 * The Json names map snake_case keys, so use_expired_days and coin_expired_days land in
 * gachaValidDay and coinValidDay.
 */
@JsonClass(generateAdapter = true)
data class AttendanceGacha(
    @Json(name = "id")
    val id: Long,
    @Json(name = "code")
    val code: String,
    @Json(name = "type")
    val type: GachaType,
    @Json(name = "title")
    val title: String,
    @Json(name = "status")
    val status: GachaStatus,
    @Json(name = "use_expired_days")
    val gachaValidDay: Int,
    @Json(name = "coin_expired_days")
    val coinValidDay: Int,
    @Json(name = "event_id")
    val eventId: Long,
    @Json(name = "created_at")
    val createdAt: Date,
    @Json(name = "modified_at")
    val modifiedAt: Date,
)
