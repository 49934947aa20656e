package app.bingo.usecase

import app.bingo.data.DefaultBingoRepository
import app.bingo.repository.BingoRepository
import app.usecase.CoroutineUseCase
import com.telnelor.fr.data.entities.bingo.Bingo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Marks the user's cleared but not yet checked missions as checked. Ids are joined with "@"
 * (as the bingo screen sends them); nothing is sent when there are none.
 */
class CheckBingoMissionsUseCase(
    private val bingoRepository: BingoRepository = DefaultBingoRepository(),
    dispatcher: CoroutineDispatcher = Dispatchers.IO,
) : CoroutineUseCase<Bingo, Unit>(dispatcher) {

    override suspend fun doInvoke(parameters: Bingo) {
        val missionIds = parameters.userMissions.orEmpty()
            .filter { it.isAwaitingCheck }
            .joinToString("@") { it.id.toString() }
        if (missionIds.isNotEmpty()) {
            bingoRepository.checkBingoMissions(missionIds)
        }
    }
}
