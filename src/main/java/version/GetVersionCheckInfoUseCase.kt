/*
 * Fetches the version check result from VersionRepository and takes no input. The dispatcher is
 * handed on to CoroutineUseCase.
 */
package version

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class GetVersionCheckInfoUseCase(
    private val repository: VersionRepository,
    dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, VersionCheckResult>(dispatcher) {

    override suspend fun doInvoke(parameters: Unit): VersionCheckResult {
        return repository.getVersionCheckInfo()
    }
}
