package com.telnelor.fr.setting.ui

/** State of the app-version settings screen, set by AppVersionViewModel.checkVersion. */
sealed class AppVersionUiState {
    object LoadingState : AppVersionUiState()
    data class SuccessState(val isNewVersionExists: Boolean) : AppVersionUiState()
    data class ErrorState(val message: String) : AppVersionUiState()
}
