/*
 * Models the two outcomes of loading a bingo card: the loaded Bingo, or a failure with no data.
 */
package app.bingo

import com.telnelor.fr.data.entities.bingo.Bingo

sealed class BingoCardState {
    data class Success(val bingo: Bingo) : BingoCardState()
    object LoadFailed : BingoCardState()
}
