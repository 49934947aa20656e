/*
 * Loads a pack's info by id from the repository on the given dispatcher, IO by default, and wraps
 * it as a load result.
 */
package pack.usecase

import app.pack.data.PackRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class LoadPackInfoUseCase(
    private val packInfoRepository: PackInfoRepository = PackRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : CoroutineUseCase<Int, LoadPackInfoResult>(dispatcher) {

    override suspend fun doInvoke(parameters: Int): LoadPackInfoResult {
        // A null fetch and a pack with no items both become Empty.
        val packInfo = packInfoRepository.fetchPackInfo(parameters)?.takeIf {
            it.items.isNotEmpty()
        } ?: return LoadPackInfoResult.Empty

        return LoadPackInfoResult.ItemsExist(packInfo)
    }

}
