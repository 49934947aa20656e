/*
 * Decides whether a product's mission status bar is shown, and turns taps on it into campaign link
 * messages. refresh loads a status for a product ID and sets the one state flow to Displayed or
 * Hidden. missionStatus and mission are derived from that flow. onClickStatusBar reads
 * missionStatus and emits a link through the shared flow behind messageLiveData, so a click does
 * nothing until a Displayed state has been observed.
 */
package app.display

import analytics.Analytics
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.usecase.Result
import com.telnelor.fr.event.mission.domain.Mission
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import missionstatus.LoadMissionStatusForProductUseCase
import missionstatus.MissionStatus

class MissionStatusBarViewModel(
    private val loadMissionStatusForProductUseCase : LoadMissionStatusForProductUseCase = LoadMissionStatusForProductUseCase()
) : ViewModel() {

    private val mutableUiState = MutableStateFlow<MissionDisplayState>(MissionDisplayState.Hidden)
    val uiState: StateFlow<MissionDisplayState> = mutableUiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing observes messageLiveData is lost, and emit
     * suspends until active collectors take it.
     */
    private val messages = MutableSharedFlow<String>()
    val messageLiveData : LiveData<String> = messages.asSharedFlow().asLiveData()

    /**
     * Hidden states are filtered out, so after a switch to Hidden this keeps the last displayed
     * status instead of returning to null. It starts at null and follows the upstream only while
     * collected, plus 5 seconds after the last collector leaves.
     */
    val missionStatus: StateFlow<MissionStatus?> = mutableUiState
        .filterIsInstance<MissionDisplayState.Displayed>()
        .map { it.missionStatus }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * This stays null until an InProgress status is displayed, and later statuses of other kinds
     * leave the old mission in place.
     */
    val mission: StateFlow<Mission?> = mutableUiState
        .filterIsInstance<MissionDisplayState.Displayed>()
        .map{ it.missionStatus }
        .filterIsInstance<MissionStatus.InProgress>()
        .map{ it.mission }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun onClickStatusBar() {
        // This returns early when no status has reached missionStatus yet, which also happens when
        // nothing has collected it.
        val missionStatus = this.missionStatus.value ?: return
        viewModelScope.launch {
            when (missionStatus) {
                is MissionStatus.InProgress -> {
                    messages.emit(missionStatus.mission.campaignLink)
                }
                is MissionStatus.WaitForClear -> {
                    messages.emit(missionStatus.campaignLink)
                }
                is MissionStatus.AllClearNotAllClosed -> {
                    messages.emit(missionStatus.campaignLink)
                }
                else -> {
                    // no-op
                }
            }
        }
    }

    fun refresh(productId: Long) {
        viewModelScope.launch {
            val result = loadMissionStatusForProductUseCase.invoke(productId)
            // A result that is neither Success nor Error leaves the current state unchanged.
            if (result is Result.Success) {
                if (result.data.isRefreshable) {
                    mutableUiState.value = MissionDisplayState.Displayed(result.data)
                    // The impression is logged on every refresh that shows the bar, even when the
                    // status is the same as before.
                    logImpression(productId)
                } else {
                    mutableUiState.value = MissionDisplayState.Hidden
                }
            } else if (result is Result.Error) {
                mutableUiState.value = MissionDisplayState.Hidden
            }
        }
    }

    private fun logImpression(productId: Long) {
        Analytics.logEventWithParams(
            Analytics.EventName.CONVERSION_EVENT_STATUS_IN_PRODUCT_HOME,
            mapOf(Analytics.ParamKey.PARAMS to "IMP - $productId")
        )
    }

    /**
     * NoStatus and AllClear hide the bar, and every other status, such as InProgress, shows it.
     */
    private val MissionStatus.isRefreshable : Boolean get() {
        return when (this) {
            MissionStatus.NoStatus,
            MissionStatus.AllClear -> false
            else -> true
        }
    }
}
