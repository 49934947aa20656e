/*
 * Holds the settings screen's current page value as state and relays fragments to open as one-off
 * events; the UI collects both flows.
 */
package setting.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.res.StringRes
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingActivityViewModel : ViewModel() {
    private val _pageIndex = MutableStateFlow(StringRes.settingTitle)

    val pageIndex = _pageIndex.asStateFlow()

    /**
     * With no replay or buffer, emit waits for every current collector, and the fragment is
     * dropped if none is collecting.
     */
    private val _fragmentFlow = MutableSharedFlow<com.telnelor.fr.base.BaseDialogFragment>()
    val fragmentFlow = _fragmentFlow.asSharedFlow()

    fun executeFragment(destinationFragment: com.telnelor.fr.base.BaseDialogFragment) {
        viewModelScope.launch {
            _fragmentFlow.emit(destinationFragment)
        }
    }
    fun setPageIndex(index: Int) {
        _pageIndex.value = index
    }
}
