/*
 * Exposes MetaInfoRepository.fetchMetaInfo as a CoroutineUseCase whose Boolean input is the
 * force-request flag, which is handed to the repository unchanged; the dispatcher goes only to the
 * base class.
 */
package app.meta

import app.usecase.CoroutineUseCase
import com.telnelor.fr.main.common.meta.domain.MetaInfo
import kotlinx.coroutines.CoroutineDispatcher

class MetaInfoUseCase(
    private val repository: MetaInfoRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Boolean, MetaInfo>(dispatcher) {

    override suspend fun doInvoke(forceRequest: Boolean): MetaInfo =
        fetchMetaInfo(forceRequest)

    protected suspend fun fetchMetaInfo(forceRequest: Boolean): MetaInfo =
        repository.fetchMetaInfo(forceRequest)
}
