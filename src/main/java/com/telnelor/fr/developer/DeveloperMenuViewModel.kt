/*
 * Keeps the developer menu items in a StateFlow that the activity replaces wholesale and collects
 * read-only. It also runs the injected clear-home use case in viewModelScope, which cancels it if
 * the view model is cleared first.
 */
package com.telnelor.fr.developer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.setting.Setting as SettingItem
import app.caltedex.ClearMainHomeUseCase
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DeveloperMenuViewModel @Inject constructor(
    private val resetTargetUserIdUseCase: ClearMainHomeUseCase
) : ViewModel() {
    private val settingItems = MutableStateFlow(listOf<SettingItem>())
    val settingItemsFlow = settingItems.asStateFlow()

    fun resetLastTargetUserId() {
        viewModelScope.launch {
            resetTargetUserIdUseCase(Unit)
        }
    }

    fun setSettingItems(newSettingDeveloperMenuItems: List<SettingItem>) {
        settingItems.value = newSettingDeveloperMenuItems
    }
}
