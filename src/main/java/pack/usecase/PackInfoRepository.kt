/*
 * Suspending source of pack info by id, which may return null.
 */
package pack.usecase

import com.telnelor.fr.pack.domain.PackInfo

interface PackInfoRepository {
    suspend fun fetchPackInfo(packId: Int): PackInfo?
}
