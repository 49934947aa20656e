/*
 * Lists the mission states a product can show; two of them carry the campaign link and one carries
 * the whole mission.
 */
package missionstatus

import com.telnelor.fr.event.mission.domain.Mission

sealed class MissionStatus {
    object NoStatus : MissionStatus()
    data class WaitForClear(val campaignLink: String) : MissionStatus()
    data class InProgress(val mission: Mission) : MissionStatus()
    object AllClear : MissionStatus()
    data class AllClearNotAllClosed(val campaignLink: String) : MissionStatus()
}
