/*
 * Decides whether a newer app release exists and publishes the outcome as AppVersionUiState
 * through uiState, which starts in LoadingState. checkVersion runs the use case in viewModelScope
 * and treats a failed call as NoData. When it gets version info, it parses the installed version
 * name into three integers and compares them with the latest version.
 */
package com.telnelor.fr.setting.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.usecase.getOrDefault
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import analytics.DeviceInfo
import version.GetVersionCheckInfoUseCase
import version.VersionCheckResult

class AppVersionViewModel(
    private val getVersionCheckInfoUseCase: GetVersionCheckInfoUseCase,
    private val appManager: DeviceInfo,
): ViewModel() {

    private val mutableState = MutableStateFlow<AppVersionUiState>(AppVersionUiState.LoadingState)
    val uiState = mutableState.asStateFlow()

    /**
     * Compares major, then minor, then patch, deciding at the first component that differs.
     * Current [1,4,2] against latest [1,5,0] gives true, [2,0,0] against [1,9,9] gives false, and
     * equal lists give false.
     */
    private fun isNewerVersion(currentAppVersion: List<Int>, latestAppVersion: List<Int>): Boolean {
        // currentAppVersion[0] : major version
        // currentAppVersion[1] : minor version
        // currentAppVersion[2] : patch version

        return if (latestAppVersion[0] > currentAppVersion[0]) {
            // major version
            true
        } else if (latestAppVersion[0] == currentAppVersion[0]) {
            if (latestAppVersion[1] > currentAppVersion[1]) {
                // minor version
                true
            } else if (latestAppVersion[1] == currentAppVersion[1]) {
                if (latestAppVersion[2] > currentAppVersion[2]) {
                    // patch version
                    true
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    fun checkVersion() {
        viewModelScope.launch {
            val versionCheckInfo = getVersionCheckInfoUseCase(Unit).getOrDefault(VersionCheckResult.NoData)
            when (versionCheckInfo) {
                is VersionCheckResult.NoData -> {
                    mutableState.value = AppVersionUiState.ErrorState("Version check api failure")
                }
                is VersionCheckResult.VersionInfo -> {
                    // Only a name of exactly three dot-separated integers survives. "1.2.3" gives
                    // [1,2,3], while "1.2" fails the first size check. "1.2.3-beta" loses its last
                    // part in mapNotNull and fails the second check, and a null name also ends as
                    // an empty list.
                    val currentVersion = appManager.getVersionName()
                        ?.split(".")
                        ?.takeIf { it.size == 3 }
                        ?.mapNotNull { it.toIntOrNull() }
                        ?.takeIf { it.size == 3 }
                        ?: emptyList()

                    if (currentVersion.isEmpty()) {
                        mutableState.value = AppVersionUiState.ErrorState("Current app version is invalid")
                        return@launch
                    }
                    mutableState.value = AppVersionUiState.SuccessState(
                        isNewVersionExists = isNewerVersion(currentVersion, versionCheckInfo.latestVersion)
                    )
                }
            }
        }
    }
}
