/*
 * Loads attendance for a title number and publishes the outcome as a state stream that the screen
 * observes. Each call launches a coroutine in the view model's scope. It marks the state as
 * loading, waits for the use case, then writes either the data or an error flag into the shared
 * state.
 */
package app.attendance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.attendance3.GetAttendanceUseCase
import app.usecase.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AttendanceViewModel(
    val attendanceCardInfoUseCase: GetAttendanceUseCase = GetAttendanceUseCase()
) : ViewModel() {

    /**
     * Starts as loading, so the screen shows progress before the first call finishes.
     */
    private val mutableState = MutableStateFlow(AttendanceUiState(isLoading = true))
    val uiState: StateFlow<AttendanceUiState> = mutableState.asStateFlow()

    fun loadAttendanceCardInfo(titleNo: Long) {
        viewModelScope.launch {
            mutableState.update {
                it.copy(isLoading = true)
            }
            // Calls that overlap are not cancelled, so whichever result arrives last sets the
            // final state.
            when (val result = attendanceCardInfoUseCase.invoke(titleNo)) {
                is Result.Success -> {
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            isError = false,
                            attendance = result.data
                        )
                    }
                }

                is Result.Error -> {
                    // The previous attendance is kept here, so a failed reload still shows the old
                    // data with isError set.
                    mutableState.update {
                        it.copy(isLoading = false, isError = true)
                    }
                }
            }
        }
    }
}
