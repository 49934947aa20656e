/*
 * Drives the splash screen as a chain of steps, each signalled by one flag in a single
 * SplashUiState flow that the screen observes. The first state asks for the notification
 * permission check, and goToNextStepAfterPermissionCheck, checkUser, checkVersion and
 * updateRemoteConfig each clear their own flag and, on success, raise the next: user check,
 * version check, remote config load, then login. The version check can instead end the chain on an
 * OS or app update screen. Login outcomes are published on a separate dialog state flow.
 */
package com.telnelor.fr.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnelor.fr.login.domain.LoginFailException
import analytics.DeviceInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.LoginResult
import login.LoginUseCase
import remoteconfig.LoadFirebaseRemoteConfigUseCase
import remoteconfig.RemoteConfigFetchMode as LoadPolicy
import app.usecase.Result
import app.usecase.getOrDefault
import app.auth.UuidVerifier
import version.GetVersionCheckInfoUseCase
import version.VersionCheckResult

class SplashViewModel(
    private val checkUserUseCase: UuidVerifier,
    private val getVersionCheckInfoUseCase: GetVersionCheckInfoUseCase,
    private val loadFirebaseRemoteConfigUseCase: LoadFirebaseRemoteConfigUseCase,
    private val loginUseCase: LoginUseCase,
    private val appManager: DeviceInfo,
) : ViewModel() {

    /**
     * Only the permission flag starts true, so the screen must begin with that check before any
     * other step runs.
     */
    private val mutableUiState = MutableStateFlow(SplashUiState(needToCheckNotificationPermission = true))
    val uiState = mutableUiState.asStateFlow()

    /**
     * Stays Idle until login publishes a success or failure result.
     */
    private val mutableDialogState = MutableStateFlow<LoginResult>(LoginResult.Idle)
    val dialogState = mutableDialogState.asStateFlow()

    private var loginStartTime = 0L

    // Compares the installed "major.minor.patch" version with the required minimum
    private fun isAppUpdateRequired(minAppVersion: List<Int>): Boolean {
        // A missing version name, or one that is not exactly three numeric parts, never forces an
        // update.
        val versionName = appManager.versionName ?: return false
        val version = versionName.trim().split(".")
            .takeIf { it.size == 3 }
            ?.map { it.toIntOrNull() ?: return false }
            ?: return false
        // Major is compared first, minor only on equal majors, and patch only when both match;
        // installed 2.3.1 against minimum [2, 4, 0] gives true, against [1, 9, 9] gives false.
        return when {
            minAppVersion[0] > version[0] -> true
            minAppVersion[0] == version[0] -> minAppVersion[1] > version[1] || (minAppVersion[1] == version[1] && minAppVersion[2] > version[2])
            else -> false
        }
    }

    private fun isOsUpdateRequired(minOSApiLevel: Int): Boolean {
        // Strictly greater, so a device exactly at the minimum API level passes.
        return minOSApiLevel > appManager.sdkVersion
    }

    fun checkUser(uuid: String) {
        viewModelScope.launch {
            // A failed lookup counts as no user, which clears the flag without starting the
            // version check, so the chain stops here.
            val hasUuid = checkUserUseCase(uuid).getOrDefault(false)
            if (hasUuid) {
                mutableUiState.update { it.copy(needToCheckUser = false, needToCheckVersion = true) }
            } else {
                mutableUiState.update { it.copy(needToCheckUser = false) }
            }
        }
    }

    fun checkVersion() {
        viewModelScope.launch {
            // A failed fetch is treated as NoData and only clears the version flag, so remote
            // config and login are not reached.
            val versionCheckInfo = getVersionCheckInfoUseCase(Unit).getOrDefault(VersionCheckResult.NoData)
            when (versionCheckInfo) {
                is VersionCheckResult.NoData -> {
                    mutableUiState.update { it.copy(needToCheckVersion = false) }
                }
                is VersionCheckResult.VersionInfo -> {
                    // The OS check runs first, so when both are outdated only the OS update screen
                    // is shown.
                    if (isOsUpdateRequired(versionCheckInfo.androidVersionMin)) {
                        mutableUiState.update { it.copy(needToShowOsUpdateScreen = true, needToCheckVersion = false) }
                    } else if (isAppUpdateRequired(versionCheckInfo.minimumVersion)) {
                        mutableUiState.update { it.copy(needToShowAppUpdateScreen = true, needToCheckVersion = false) }
                    } else {
                        mutableUiState.update { it.copy(needToCheckVersion = false, needToUpdateRemoteConfig = true) }
                    }
                }
            }
        }
    }

    fun goToNextStepAfterPermissionCheck() {
        viewModelScope.launch {
            mutableUiState.update { it.copy(needToCheckNotificationPermission = false, needToCheckUser = true) }
        }
    }

    fun login(uuid: String) {
        loginStartTime = System.currentTimeMillis()
        viewModelScope.launch {
            // Successful results go straight to the dialog flow; failures are always wrapped as
            // LoginFailure.
            when (val result = loginUseCase(uuid)) {
                is Result.Success -> {
                    mutableDialogState.value = result.data
                }
                is Result.Error -> {
                    when (result.exception) {
                        is LoginFailException.TransferredUser -> {
                            mutableDialogState.value = LoginResult.LoginFailure(result.exception)
                        }
                        is LoginFailException.AbusingUser -> {
                            mutableDialogState.value = LoginResult.LoginFailure(result.exception)
                        }
                        is LoginFailException.UnexpectedFailure -> {
                            mutableDialogState.value = LoginResult.LoginFailure(result.exception)
                        }
                        else -> {
                            // Any exception outside the three known kinds becomes
                            // UnexpectedFailure, using its message or "Unexpected error" when the
                            // message is null.
                            mutableDialogState.value = LoginResult.LoginFailure(
                                LoginFailException.UnexpectedFailure(
                                    result.exception.message ?: "Unexpected error"
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    fun updateRemoteConfig(loadPolicy: LoadPolicy) {
        viewModelScope.launch {
            loadFirebaseRemoteConfigUseCase(loadPolicy)
            // Login is requested after the load call returns, whatever that call returned.
            mutableUiState.update { it.copy(needToUpdateRemoteConfig = false, needToLogin = true) }
        }
    }
}
