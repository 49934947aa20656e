/*
 * Turns a product's mission, fetched through a MissionRepository on the given dispatcher (IO by
 * default), into a single MissionStatus.
 */
package missionstatus

import app.usecase.CoroutineUseCase
import event.mission.data.DefaultMissionRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import missionstatus.MissionStatus.AllClear
import missionstatus.MissionStatus.AllClearNotAllClosed
import missionstatus.MissionStatus.InProgress
import missionstatus.MissionStatus.NoStatus
import missionstatus.MissionStatus.WaitForClear

class LoadMissionStatusForProductUseCase(
    private val missionRepository: MissionRepository = DefaultMissionRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Long, MissionStatus>(dispatcher) {

    /**
     * parameters is the product id. The checks run in order and the first one that holds wins, so
     * a hidden mission gives NoStatus even while in progress; a missing mission, or one matching
     * no flag, also gives NoStatus.
     */
    override suspend fun doInvoke(parameters: Long): MissionStatus {
        val mission = missionRepository.fetchMission(parameters)
        return if (mission == null) {
            NoStatus
        } else if (mission.shouldHide) {
            NoStatus
        } else if (mission.hasNoClearedMissions) {
            WaitForClear(mission.campaignLink)
        } else if (mission.isInProgress) {
            InProgress(mission)
        } else if (mission.isClaimable) {
            AllClearNotAllClosed(mission.campaignLink)
        } else if (mission.isAllCompleted) {
            AllClear
        } else {
            NoStatus
        }
    }
}
