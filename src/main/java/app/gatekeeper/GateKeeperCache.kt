/*
 * Stores gatekeepers per app id, keyed by name, for concurrent reads and whole-set replacement.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperCache {
    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    fun getGateKeepers(appId: String): List<GateKeeper>? =
        gateKeepersByApp[appId]?.values?.let { ArrayList(it) }

    fun setGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val gateKeepers = ConcurrentHashMap<String, GateKeeper>()

        gateKeeperList.forEach { gateKeeper ->
            gateKeepers[gateKeeper.name] = gateKeeper
        }

        // The map is fully built before this put, so readers never see a partial set; duplicate
        // names keep the last one.
        gateKeepersByApp[appId] = gateKeepers
    }
}
