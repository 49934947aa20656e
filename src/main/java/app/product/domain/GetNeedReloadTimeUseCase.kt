/*
 * Runs the reload-time fetch on the given dispatcher, IO by default, through the CoroutineUseCase
 * base; it takes no input and returns the repository's Long unchanged.
 */
package app.product.domain

import app.usecase.CoroutineUseCase
import episodelist.DefaultNeedReloadTimeRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class GetNeedReloadTimeUseCase(
    private val needReloadTimeRepository: NeedReloadTimeRepository = DefaultNeedReloadTimeRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Unit, Long>(dispatcher) {
    override suspend fun doInvoke(parameters: Unit): Long {
        return needReloadTimeRepository.fetchNeedReloadTime()
    }
}
