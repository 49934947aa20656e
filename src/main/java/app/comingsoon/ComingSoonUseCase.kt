/*
 * Wraps a ComingSoonRepository in a CoroutineUseCase that takes no parameters, so invoking the use
 * case runs the repository's fetch with the given dispatcher and returns its list of ComingSoon
 * items.
 */
package app.comingsoon

import comingsoon2.DefaultComingSoonRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.main.comingsoon.data.ComingSoon
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Defaults to DefaultComingSoonRepository on Dispatchers.IO. Either can be swapped through the
 * constructor.
 */
class ComingSoonUseCase(
    private val comingSoonRepository: ComingSoonRepository = DefaultComingSoonRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Unit, List<ComingSoon>>(dispatcher) {
    override suspend fun doInvoke(parameters: Unit): List<ComingSoon> {
        return comingSoonRepository.fetchComingSoon()
    }
}
