package app.comingsoon

import app.comingsoon.data.ComingSoonRepositoryImpl
import app.usecase.CoroutineUseCase
import com.telnelor.fr.main.comingsoon.data.ComingSoon
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Defaults to ComingSoonRepositoryImpl on Dispatchers.IO. Either can be swapped through the
 * constructor.
 */
class ComingSoonUseCase(
    private val comingSoonRepository: ComingSoonRepository = ComingSoonRepositoryImpl(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Unit, List<ComingSoon>>(dispatcher) {
    /**
     * Takes no input; the Unit parameter only satisfies CoroutineUseCase.
     */
    override suspend fun doWork(parameters: Unit): List<ComingSoon> {
        return comingSoonRepository.fetchComingSoon()
    }
}
