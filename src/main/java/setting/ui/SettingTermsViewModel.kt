/*
 * Keeps the terms list for the terms screen in a state flow that starts empty. updateTerms
 * replaces the whole list, and collectors receive the new value.
 */
package setting.ui

import androidx.lifecycle.ViewModel
import app.setting.Setting as SettingItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SettingTermsViewModel : ViewModel() {
    private val _termsFlow = MutableStateFlow<List<SettingItem>>(emptyList())
    val termsFlow: StateFlow<List<SettingItem>> = _termsFlow.asStateFlow()

    fun updateTerms(newSettingTerms: List<SettingItem>) {
        _termsFlow.value = newSettingTerms
    }
}
