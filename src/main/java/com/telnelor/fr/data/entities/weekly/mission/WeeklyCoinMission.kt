package com.telnelor.fr.data.entities.weekly.mission

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType

@JsonClass(generateAdapter = true)
data class WeeklyCoinMission(
    @Json(name = "type") val bonusType: MissionRewardType = MissionRewardType.None,
    @Json(name = "notice_scheme") val noticeScheme: String = "",
    @Json(name = "cur_amt") val currentAmount: Int = 0,
    @Json(name = "range") val ranges: List<WeeklyCoinMissionRange> = emptyList(),
) {
    // mission amount for get 1st bonus
    fun isFirstRangeReached() = ranges.firstOrNull()?.run { // false when the list is empty
        // firstOrNull() gives null when ranges is empty, which is the default when
        // "range" is absent. Example: minAmount 100 and currentAmount 100 gives true.
        minAmount <= currentAmount
    } ?: false
}
