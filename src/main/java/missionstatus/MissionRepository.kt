/*
 * Loads the mission for a product id, or null when none is returned.
 */
package missionstatus

import com.telnelor.fr.event.mission.domain.Mission

interface MissionRepository {
    suspend fun fetchMission(productId: Long): Mission?
}
