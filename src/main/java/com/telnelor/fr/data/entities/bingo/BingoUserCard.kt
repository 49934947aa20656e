/*
 * Holds a user's state for one bingo card as read from keys such as bingo_card_id; every property
 * has a default, so any key may be missing.
 */
package com.telnelor.fr.data.entities.bingo

import event.mission.constant.MissionProgress as BingoUserStatusType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
data class BingoUserCard(
        @Json(name="bingo_card_id") val id: Long = 0,
        @Json(name="status") val status: BingoUserStatusType = BingoUserStatusType.UNKNOWN,
        @Json(name="started_at") val startedAt: Date? = null,
        @Json(name="completed_at") val completedAt: Date? = null
) : Serializable
