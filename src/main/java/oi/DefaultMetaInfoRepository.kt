/*
 * Serves meta info from the local store. It first refreshes that store from the remote source when
 * the caller forces it or when the last check date is too old. Callers always receive whatever the
 * local source returns after any refresh.
 */
package oi

import analytics.UserPreferences
import app.meta.MetaInfoRepository
import app.meta.local.MetaInfoLocalDataSource
import app.meta.remote.MetaInfoRemoteDataSource
import com.telnelor.fr.main.common.meta.domain.MetaInfo
import java.time.Instant

class DefaultMetaInfoRepository(
    private val metaInfoLocalDataSource: MetaInfoLocalDataSource,
    private val metaInfoRemoteDataSource: MetaInfoRemoteDataSource,
    private val userManager: UserPreferences,
    private val cacheValidTime: Long,
) : MetaInfoRepository {
    override suspend fun fetchMetaInfo(forceRequest: Boolean): MetaInfo {
        if (forceRequest) {
            updateMetaInfoRemoteDataSource()
        } else {
            val userLastCheckedTime = userManager.getUserLastCheckDate()
            if (isCacheExpired(userLastCheckedTime)) {
                updateMetaInfoRemoteDataSource()
            }
        }
        return metaInfoLocalDataSource.getMetaInfo()
    }

    /**
     * Both times are in epoch milliseconds, and zero counts as expired. For example, with
     * cacheValidTime 3600000 and a last check at 1000, the cache expires once now passes 3601000.
     */
    private fun isCacheExpired(lastFetchedTime: Long): Boolean {
        return lastFetchedTime == 0L || lastFetchedTime + cacheValidTime < Instant.now().toEpochMilli()
    }

    private suspend fun updateMetaInfoRemoteDataSource() {
        val remoteMetaInfo = metaInfoRemoteDataSource.getMetaInfo()
        metaInfoLocalDataSource.updateMetaInfo(remoteMetaInfo)
    }
}
