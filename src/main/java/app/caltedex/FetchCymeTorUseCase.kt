/*
 * Use case that hands an integer id to CymeTorRepository.receive and returns its
 * ReceiveCymeTorResult unchanged.
 */
package app.caltedex

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class FetchCymeTorUseCase(
  private val repository: CymeTorRepository,
  dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Int, ReceiveCymeTorResult>(dispatcher) {
  override suspend fun doInvoke(id: Int): ReceiveCymeTorResult {
    return repository.receive(id)
  }
}
