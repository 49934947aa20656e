/*
 * Contract for a suspending fetch of a reload time as a Long, used by GetNeedReloadTimeUseCase.
 */
package app.product.domain

interface NeedReloadTimeRepository {
    suspend fun fetchNeedReloadTime(): Long
}
