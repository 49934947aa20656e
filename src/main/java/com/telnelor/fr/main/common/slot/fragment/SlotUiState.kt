/*
 * Models the slot screen state as idle, empty, or a success that holds the main data together with
 * two alert states.
 */
package com.telnelor.fr.main.common.slot.fragment

import com.telnelor.fr.vogson.main.Main
import home.slot.PresentAlertUiState
import home.slot.CymeTorAlertUiState

sealed class SlotUiState {
    object IdleState : SlotUiState()
    object EmptyState : SlotUiState()
    /**
     * Alert states exist only inside Success, so they can be read only when main data is also
     * present.
     */
    data class Success(
        val main: Main,
        val cymeTorAlertUiState: CymeTorAlertUiState,
        val presentAlertUiState: PresentAlertUiState,
    ) : SlotUiState()
}
