/*
 * Holds the settings screen's state and passes server work to a repository. Each request method
 * launches a coroutine in viewModelScope and awaits the repository call. It then emits Unit on a
 * matching shared flow so collectors learn that the call finished. updateSetting replaces the
 * whole settings list held in a state flow.
 */
package setting.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.setting.PushRepository
import app.setting.Setting as SettingItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.telnelor.fr.setting.data.DefaultMyPageInfoForSettingRepository

class SettingMainViewModel(
    private val myPageInfoForSettingRepository: PushRepository = DefaultMyPageInfoForSettingRepository()
) : ViewModel() {
    /**
     * These flows have no replay or buffer. An emit suspends until current collectors take it, and
     * a signal emitted while nobody collects is lost.
     */
    private val _syncRequestFlow = MutableSharedFlow<Unit>()
    val syncRequestFlow: SharedFlow<Unit> = _syncRequestFlow.asSharedFlow()
    private val _pushStatusRequestFlow = MutableSharedFlow<Unit>()
    val pushStatusRequestFlow: SharedFlow<Unit> = _pushStatusRequestFlow.asSharedFlow()
    private val _settingFlow = MutableStateFlow<List<SettingItem>>(emptyList())
    val settingFlow: StateFlow<List<SettingItem>> = _settingFlow.asStateFlow()

    fun syncMyPageInfoWithServer() {
        viewModelScope.launch {
            myPageInfoForSettingRepository.syncMyPageInfoWithServer()
            // This is emitted only after the repository call returns normally, so if the call
            // throws, no signal is sent.
            _syncRequestFlow.emit(Unit)
        }
    }

    fun updatePushActivateStatus(isActivate: Boolean) {
        viewModelScope.launch {
            myPageInfoForSettingRepository.updatePushReceiveStatus(isActivate)
            _pushStatusRequestFlow.emit(Unit)
        }
    }

    fun updateSetting(newSetting: List<SettingItem>) {
        _settingFlow.value = newSetting
    }
}
