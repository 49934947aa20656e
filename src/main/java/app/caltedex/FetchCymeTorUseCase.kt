package app.caltedex

import app.usecase.CoroutineUseCase
import kotlinx.coroutines.CoroutineDispatcher

class FetchCymeTorUseCase(
  private val repository: CymeTorRepository,
  dispatcher: CoroutineDispatcher,
) : CoroutineUseCase<Int, CymeTorResult>(dispatcher) {
  /**
   * The id is passed to the repository unchanged.
   */
  override suspend fun doInvoke(id: Int): CymeTorResult {
    return repository.fetchCymeTor(id)
  }
}
