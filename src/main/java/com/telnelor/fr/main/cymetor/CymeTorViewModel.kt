/*
 * Holds the screen state for one CymeTor, loaded by coin id, plus a slot of pending UI events such
 * as an alert or a bottom sheet. receiveCymeTor drives uiState through Loading to Received or
 * Failure. clearSlot, showAlertSlot and the bottom-sheet methods write the shared mutableSlot.
 * cymeTorState combines that slot with the flag from setLoading, so callers must set the flag to
 * true before any slot value reaches the UI. updatePushToken runs the token update and then calls
 * back.
 */
package com.telnelor.fr.main.cymetor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usecase.Result
import app.caltedex.FetchCymeTorUseCase
import app.caltedex.OpenCymeTorBottomSheet
import app.caltedex.ReceiveCymeTorResult
import app.caltedex.UpdatePushTokenUseCase
import app.caltedex.UpdatePushTokenUseCaseParams
import app.caltedex.CymeTor
import com.telnelor.fr.main.cymetor.domain.ReceiveCymeTor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class CymeTorViewModel(
    private val receiveCymeTorUseCase: FetchCymeTorUseCase,
    private val updatePushTokenUseCase: UpdatePushTokenUseCase
) : ViewModel() {

    /**
     * Stays Initial until receiveCymeTor is first called; each call resets it to Loading before
     * the result arrives.
     */
    sealed class UiState {
        object Initial : UiState()
        object Loading : UiState()
        data class Received(
            val receiveCymeTor: ReceiveCymeTor
        ) : UiState()

        object Failure : UiState()
    }

    sealed class SlotEvent {
        object Empty : SlotEvent()
        object Dismissed : SlotEvent()
        data class OpenBottomSheet(
            val openCymeTorBottomSheet: OpenCymeTorBottomSheet
        ) : SlotEvent()

        object Cleared : SlotEvent()

        data class ShowAlertSlot(val cymeTor: CymeTor) : SlotEvent()
    }

    private val mutableUiState = MutableStateFlow<UiState>(UiState.Initial)
    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    /**
     * Starts false, so cymeTorState shows Dismissed until setLoading(true) is called.
     */
    private val mutableLoading = MutableStateFlow(false)

    /**
     * Keeps the latest slot even while it is hidden. If a bottom sheet is set while the flag is
     * false, the UI sees Dismissed, and then sees OpenBottomSheet as soon as setLoading(true) is
     * called.
     */
    private val mutableSlot = MutableStateFlow<SlotEvent>(SlotEvent.Empty)

    // The current slot is only passed through while the flag is set; otherwise it reads as Dismissed.
    val cymeTorState: StateFlow<SlotEvent> =
        mutableSlot.combine(
            mutableLoading,
            transform = { slot, isLoading ->
                if (isLoading) {
                    // combine re-emits when either flow changes, but StateFlow drops a value equal
                    // to the current one. A second Cleared, or an equal OpenBottomSheet, therefore
                    // produces no new emission.
                    slot
                } else {
                    SlotEvent.Dismissed
                }
            }
        ).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            SlotEvent.Empty
        )


    companion object

    fun clearSlot() {
        mutableSlot.value = SlotEvent.Cleared
    }

    fun showAlertSlot(cymeTor: CymeTor) {
        mutableSlot.value = SlotEvent.ShowAlertSlot(cymeTor)
    }

    fun showCymeTorBottomSheet(openCymeTorBottomSheet: OpenCymeTorBottomSheet) {
        openCymeTorBottomSheet(
            openCymeTorBottomSheet
        )
    }

    fun showCymeTorBottomSheetDelayed(openCymeTorBottomSheet: OpenCymeTorBottomSheet) {
        openCymeTorBottomSheet(
            openCymeTorBottomSheet,
            createDelayedBottomSheet = true
        )
    }

    private fun openCymeTorBottomSheet(
        openCymeTorBottomSheet: OpenCymeTorBottomSheet,
        createDelayedBottomSheet: Boolean = false
    ) {
        viewModelScope.launch {
            if (createDelayedBottomSheet) {
                // Each call runs in its own coroutine, so a slot set during this second is
                // overwritten when the delayed sheet lands.
                delay(1000)
            }
            mutableSlot.value =
                SlotEvent.OpenBottomSheet(openCymeTorBottomSheet)
        }
    }

    fun receiveCymeTor(coinId: Int) {
        viewModelScope.launch {
            mutableUiState.value = UiState.Loading
            // Overlapping calls are not cancelled, so whichever result finishes last sets uiState.
            when (val result = receiveCymeTorUseCase.invoke(coinId)) {
                is Result.Success -> {
                    mutableUiState.value = UiState.Received(
                        receiveCymeTor = (result.data as ReceiveCymeTorResult.Success).receiveCymeTor

                    )
                }

                is Result.Error -> {
                    mutableUiState.value = UiState.Failure

                }

                else -> {
                    // Any Result other than Success or Error leaves the state at Loading.
                    mutableUiState.value = UiState.Loading
                }
            }
        }
    }

    /**
     * Gates cymeTorState: while false, any slot value is hidden as Dismissed.
     */
    fun setLoading(isLoading: Boolean) {
        mutableLoading.value = isLoading
    }

    fun updatePushToken(
        pushToken: String,
        notificationPermissionEnabled: Boolean,
        actionAfterUpdatePushToken: () -> Unit
    ) {
        viewModelScope.launch {
            updatePushTokenUseCase.invoke(
                UpdatePushTokenUseCaseParams(
                    pushToken = pushToken,
                    isNotificationPermissionEnabled = notificationPermissionEnabled
                )
            )
            // Runs only after invoke returns, whatever it returned. It does not run if invoke
            // throws or the scope is cancelled first.
            actionAfterUpdatePushToken()
        }
    }
}
