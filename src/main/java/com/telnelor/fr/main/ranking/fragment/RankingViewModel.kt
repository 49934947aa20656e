/*
 * Holds the ranking screen's UI state and a stream of one-shot events. The state starts with genre
 * lists read once from RankingGenreSource and a segment restored from UserPreferences.
 * selectSegment both updates that state and saves the choice, while onTabReselected sends an event
 * to whoever collects events.
 */
package com.telnelor.fr.main.ranking.fragment

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.product.domain.RankingGenreSource
import app.ranking.RankingUiState
import analytics.UserPreferences
import com.telnelor.fr.base.SegmentType
import com.telnelor.fr.vo.Genre
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RankingViewModel @ViewModelInject constructor(
    genreRepository: RankingGenreSource
) : ViewModel() {

    private val primaryGenres = genreRepository.comicGenres
    private val secondaryGenres: List<Genre> = genreRepository.smartoonGenres

    private val eventChannel = MutableSharedFlow<Unit>()
    val events: SharedFlow<Unit> = eventChannel.asSharedFlow()

    /**
     * The starting segment comes from the saved position through SegmentType.fromPosition, so the
     * last choice carries over to a new view model.
     */
    private val mutableState = MutableStateFlow(
        RankingUiState(
            currentSegmentType = SegmentType.fromPosition(UserPreferences.getInstance().mainRankingLastSelectedPosition),
            comicGenres = primaryGenres,
            smartoonGenres = secondaryGenres,
        )
    )
    internal val state: StateFlow<RankingUiState> = mutableState.asStateFlow()

    fun selectSegment(newSegmentType: SegmentType) {
        mutableState.update { currentState ->
            currentState.copy(
                currentSegmentType = newSegmentType,
            )
        }

        // The position is saved after the state changes, and it is the value fromPosition reads
        // back on the next start.
        UserPreferences.getInstance().mainRankingLastSelectedPosition = newSegmentType.toPosition()
    }

    fun onTabReselected() {
        viewModelScope.launch {
            // emit runs in a coroutine because, on a SharedFlow with no replay or buffer, it can
            // suspend until subscribers take the value; with no subscriber the event is dropped.
            eventChannel.emit(Unit)
        }
    }
}
