/*
 * Holds a user's progress on one bingo mission. isAwaitingCheck is true while clearedAt is set and
 * checkedAt is null, and isFinished is true once both are set. checkedAt is a var, so it can be
 * set after construction.
 */
package com.telnelor.fr.data.entities.bingo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable
import java.util.Date

@JsonClass(generateAdapter = true)
data class BingoUserMission(
    // Id of the bingo mission
    @Json(name="bingo_mission_id") val id: Long,
    @Json(name="order_num") val orderNumber: Int,
    @Json(name="progress_rate") val progressRateInfo: String? = null,
    @Json(name="cleared_at") val clearedAt: Date? = null,
    @Json(name="checked_at") var checkedAt: Date? = null
) : Serializable {
    val isFinished: Boolean
        get() = clearedAt != null && checkedAt != null

    val isAwaitingCheck: Boolean
        get() = clearedAt != null && checkedAt == null
}
