/*
 * Declares the suspending source of MetaInfo that MetaInfoUseCase delegates to.
 */
package app.meta

import com.telnelor.fr.main.common.meta.domain.MetaInfo

interface MetaInfoRepository {
    suspend fun fetchMetaInfo(forceRequest: Boolean): MetaInfo
}
