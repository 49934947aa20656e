/*
 * Loads a bingo card by passing its id straight to the repository; the dispatcher, IO by default,
 * goes to the CoroutineUseCase base.
 */
package app.bingo.usecase

import app.bingo.data.DefaultBingoRepository
import app.bingo.repository.BingoRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.data.entities.bingo.Bingo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Loads the bingo card with the given id. */
class LoadBingoUseCase(
    private val bingoRepository: BingoRepository = DefaultBingoRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Long, Bingo>(dispatcher) {

    /**
     * Repository failures propagate unchanged; nothing is caught here.
     */
    override suspend fun doInvoke(parameters: Long): Bingo = bingoRepository.loadBingo(parameters)
}
