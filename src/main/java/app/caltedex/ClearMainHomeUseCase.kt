/*
 * Use case that takes no input and clears the MainHomeRepository cache.
 */
package app.caltedex

import mainhome.MainHomeRepository
import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class ClearMainHomeUseCase(
  private val mainHomeRepository: MainHomeRepository,
  dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Unit, Unit>(dispatcher) {
  /**
   * The parameter is unused, and the method returns Unit whatever clearCache yields.
   */
  override suspend fun doInvoke(parameters: Unit) {
    mainHomeRepository.clearCache()
  }
}
