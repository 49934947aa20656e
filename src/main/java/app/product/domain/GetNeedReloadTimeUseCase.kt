package app.product.domain

import app.usecase.CoroutineUseCase
import episodelist.DefaultUserIdRepository
import kotlinx.coroutines.CoroutineDispatcher
import pr.y0_2

class GetNeedReloadTimeUseCase(
    private val needReloadTimeRepository: NeedReloadTimeRepository = DefaultUserIdRepository(),
    dispatcher: CoroutineDispatcher = y0_2.b(),
) : CoroutineUseCase<Unit, Long>(dispatcher) {
    /**
     * Returns the repository value unchanged; its unit and meaning come from the repository.
     */
    override suspend fun execute(parameters: Unit): Long {
        return needReloadTimeRepository.fetchNeedReloadTime()
    }
}
