/*
 * Loads a bingo by id through a use case, starts a mission check when the load succeeds, and
 * publishes the outcome as a BingoCardState on a shared flow for the UI to collect.
 */
package app.bingo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usecase.Result
import com.telnelor.fr.data.entities.bingo.Bingo
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import app.bingo.usecase.CheckBingoMissionsUseCase
import app.bingo.usecase.LoadBingoUseCase

class BingoCardViewModel(
    private val loadBingoUseCase: LoadBingoUseCase = LoadBingoUseCase(),
    private val checkBingoMissionsUseCase: CheckBingoMissionsUseCase = CheckBingoMissionsUseCase(),
) : ViewModel() {

    /**
     * This flow has no replay, so a collector that subscribes after an emit never sees that state.
     */
    private val mutableEvents = MutableSharedFlow<BingoCardState>()
    val events = mutableEvents.asSharedFlow()

    fun loadBingo(bingoId: Long) {
        viewModelScope.launch {
            when (val result = loadBingoUseCase(bingoId)) {

                is Result.Success -> {
                    // This call launches its own coroutine and returns at once, so the mission
                    // check runs alongside the Success emit rather than finishing before it.
                    checkBingoMission(result.data)
                    mutableEvents.emit(BingoCardState.Success(result.data))
                }

                is Result.Error -> {
                    mutableEvents.emit(BingoCardState.LoadFailed)
                }
            }
        }
    }

    private fun checkBingoMission(bingo: Bingo) {
        viewModelScope.launch {
            checkBingoMissionsUseCase(bingo)
        }
    }
}
