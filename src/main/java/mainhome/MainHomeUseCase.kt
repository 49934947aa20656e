/*
 * Delegates straight to the repository's fetch for the tab given in the params, and hands the
 * dispatcher to the CoroutineUseCase base.
 */
package mainhome

import app.usecase.CoroutineUseCase
import com.telnelor.fr.vogson.main.Main
import kotlinx.coroutines.CoroutineDispatcher

class MainHomeUseCase(
    private val mainHomeRepository: MainHomeRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<LoadMainHomeUseCaseParams, Main>(dispatcher) {
    override suspend fun doInvoke(parameters: LoadMainHomeUseCaseParams): Main {
        return mainHomeRepository.fetchMainHome(parameters.type)
    }
}
