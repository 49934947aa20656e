/*
 * Success carries the resulting DalriVanInfo; each failure kind is a singleton object under a
 * sealed Failure.
 */
package app.dalrivan

sealed class UseDalriVanResult {
    data class Success(val dalriVanInfo: DalriVanInfo) : UseDalriVanResult()
    sealed class Failure : UseDalriVanResult() {
        object Unavailable : Failure()
        object Expired : Failure()
        object Rejected : Failure()
    }
}
