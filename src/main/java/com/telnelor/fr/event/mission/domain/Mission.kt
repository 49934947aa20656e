/*
 * Holds mission-progress counts, rewards and a campaign link read from JSON through its generated
 * adapter, and derives the states used to show, hide or offer claiming of progress.
 */
package com.telnelor.fr.event.mission.domain

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Mission(
        @Json(name = "display") val shouldDisplay: Boolean = false,

        @Json(name = "total_count") val totalMissionCount: Int = 0,
        @Json(name = "cleared_count") val missionClearCount: Int = 0,
        @Json(name = "closed_count") val missionCloseCount: Int = 0,

        @Json(name = "received_reward") val receivedReward: Int = 0,
        @Json(name = "receivable_reward") val receivableReward: Int = 0,
        @Json(name = "total_reward") val totalReward: Int = 0,
        @Json(name = "campaign_deeplink") val campaignLink: String = "",

        val totalMissionCountWithoutBonus: Int = totalMissionCount - 1
) {

    val hasNoClearedMissions: Boolean
        get() = missionClearCount == 0

    val isAllCompleted: Boolean
        get() = missionClearCount == totalMissionCount && missionCloseCount == totalMissionCount

    val shouldHide: Boolean
        get() = !shouldDisplay || totalMissionCount == 0

    /**
     * Example: a total of 5 gives 4 without bonus. 4 cleared with 3 closed is claimable, while 5
     * closed is not.
     */
    val isClaimable: Boolean
        get() = missionClearCount >= totalMissionCountWithoutBonus && missionCloseCount < totalMissionCount

    /**
     * True from the first clear up to one below the non-bonus count; with a total of 5, that is 1
     * to 3 cleared.
     */
    val isInProgress: Boolean
        get() = 1 <= this.missionClearCount && this.missionClearCount < totalMissionCountWithoutBonus

}
