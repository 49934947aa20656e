package app.bingo.repository

import com.telnelor.fr.data.entities.bingo.Bingo

/** Bingo card requests; implemented by app.bingo.data.DefaultBingoRepository. */
interface BingoRepository {
    suspend fun loadBingo(cardId: Long): Bingo

    /** missionIds: mission ids joined with "@". */
    suspend fun checkBingoMissions(missionIds: String)
}
