/*
 * Holds the slot screen's state: one main-home data load per HomeTab plus two alerts, merged into
 * a single SlotUiState flow. loadMainHomeData runs the use case in viewModelScope, stores a
 * SlotLoadState in mainState and saves the returned targetUserId in UserPreferences. The setter
 * and show methods write the alert source flows. These flows are paired into CymeTorAlertUiState
 * and PresentAlertUiState, then combined with mainState into uiState.
 */
package com.telnelor.fr.main.common.slot.fragment

import analytics.UserPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnelor.fr.base.HomeTab
import com.telnelor.fr.vogson.main.Main
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mainhome.LoadMainHomeUseCaseParams
import mainhome.MainHomeUseCase
import home.slot.PresentAlertUiState
import home.slot.CymeTorAlertUiState
import app.usecase.Result
import app.caltedex.CymeTor
import java.util.concurrent.TimeUnit

class SlotViewModel(
        val loadMainHomeUseCase: MainHomeUseCase,
        val userManager: UserPreferences
) : ViewModel() {
    private val cymeTorState: MutableStateFlow<CymeTor?> = MutableStateFlow(null)
    private val cymeTorAlertVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Runs upstream only while subscribed, which here means while uiState is collected; it starts
     * from CymeTorAlertUiState().
     */
    private val cymeTorAlertUiState: StateFlow<CymeTorAlertUiState> = combine(cymeTorState, cymeTorAlertVisible) { cymeTor, cymeTorAlertVisible ->
        CymeTorAlertUiState(cymeTor, cymeTorAlertVisible)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), CymeTorAlertUiState())
    private val presentAlertCount: MutableStateFlow<Int> = MutableStateFlow(0)
    private val presentAlertVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val presentAlertUiState: StateFlow<PresentAlertUiState> = combine(presentAlertCount, presentAlertVisible) { count, presentAlertVisible ->
        PresentAlertUiState(count, presentAlertVisible)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), PresentAlertUiState())

    private val mainState: MutableStateFlow<SlotLoadState> = MutableStateFlow(SlotLoadState.Loading)
    private var loadJob: Job? = null
    /**
     * Maps Success to SlotUiState.Success carrying both alert states, Error to IdleState and
     * Loading to EmptyState. Upstream collection keeps running for 5000 ms after the last
     * collector leaves, so a collector that returns within that time finds the current value still
     * live.
     */
    val uiState: StateFlow<SlotUiState> = combine(
            mainState,
            cymeTorAlertUiState,
            presentAlertUiState
    ) { state, cymeTorUiState, presentAlertUiState ->
        when (state) {
            is SlotLoadState.Success -> SlotUiState.Success(state.result, cymeTorUiState, presentAlertUiState)
            is SlotLoadState.Error -> SlotUiState.IdleState
            else -> SlotUiState.EmptyState
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(TimeUnit.SECONDS.toMillis(5)), SlotUiState.EmptyState)

    fun loadMainHomeData(type: HomeTab) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Resetting first means a reload shows EmptyState instead of the previous result. Each
            // call cancels the previous load, so only the latest call sets
            // the state.
            mainState.value = SlotLoadState.Loading
            when (val result: Result<Main> = loadMainHomeUseCase(LoadMainHomeUseCaseParams(type))) {
                is Result.Success -> {
                    mainState.value = SlotLoadState.Success(result.data)
                    // The target user id is saved only on success, after the new state is
                    // published.
                    userManager.setUserTargetId(result.data.targetUserId)
                }
                is Result.Error -> {
                    mainState.value = SlotLoadState.Error
                }
            }
        }
    }

    /**
     * No method in this class sets the flag back to false, so once shown the alert stays visible
     * in the UI state.
     */
    fun showPresentAlert() {
        presentAlertVisible.value = true
    }

    fun showCymeTorAlert() {
        cymeTorAlertVisible.value = true
    }

    fun setCymeTor(cymeTor: CymeTor?) {
        cymeTorState.value = cymeTor
    }

    fun setPresentAlertCount(count: Int) {
        presentAlertCount.value = count
    }
}
