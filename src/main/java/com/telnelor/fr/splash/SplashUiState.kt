/*
 * Holds the splash flow's step flags, all false by default, so a state built with one flag set
 * marks only that step.
 */
package com.telnelor.fr.splash

data class SplashUiState(
    val needToCheckNotificationPermission: Boolean = false,
    val needToCheckUser: Boolean = false,
    val needToShowOsUpdateScreen: Boolean = false,
    val needToShowAppUpdateScreen: Boolean = false,
    val needToCheckVersion: Boolean = false,
    val needToUpdateRemoteConfig: Boolean = false,
    val needToLogin: Boolean = false,
)
