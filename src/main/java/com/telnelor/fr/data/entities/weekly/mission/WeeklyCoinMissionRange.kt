package com.telnelor.fr.data.entities.weekly.mission

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.telnelor.fr.data.entities.weekly.mission.MissionRewardType

/**
 * Every field has a default, so a range object with missing keys still decodes, with minAmount 0.
 */
@JsonClass(generateAdapter = true)
data class WeeklyCoinMissionRange(
    // range 내 bonus type
    @Json(name = "bonus_type") val bonusType: MissionRewardType = MissionRewardType.None,
    @Json(name = "min_amt") val minAmount: Int = 0, // integer 미션 수행량 min
    @Json(name = "bonus_amt") val bonusAmount: Int = 0, // integer 지급 보너스량
)
