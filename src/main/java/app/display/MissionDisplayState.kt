/*
 * Says whether mission status is hidden or shown, and carries the status.
 */
package app.display

import missionstatus.MissionStatus

sealed class MissionDisplayState {
    object Hidden: MissionDisplayState()
    data class Displayed(val missionStatus: MissionStatus): MissionDisplayState()
}
