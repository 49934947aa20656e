package app.common.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import analytics.Analytics
import analytics.Analytics.EventName
import analytics.Analytics.ParamKey
import androidx.core.content.res.ResourcesCompat
import app.res.MenuIds

class AppIntegrityChecker {
    companion object {
        /**
         * Matched case-sensitively as substrings of Build.MODEL.
         */
        private val VIRTUAL_MODELS = arrayOf(
            "VMware",
            "Virtual Platform",
        )
    }

    // Check if the app is installed in a cloned app environment
    // (the files path contains more than one package-like name).
    private fun isClonedAppPath(context: Context): Boolean {
        val packagePathRegex = "([A-Za-z][A-Za-z\\d_]*\\.)+[A-Za-z][A-Za-z\\d_]*"
        val filePath = context.applicationContext.filesDir.path
        // A normal path such as "/data/user/0/com.example.app/files" matches once. A second
        // package-like segment counts as 2 and is treated as cloned.
        val matches = packagePathRegex.toRegex().findAll(filePath).count()
        return matches > 1
    }

    // Check for virtual environment by the device model name.
    private fun isVirtualEnvironment(): Boolean {
        for (model in VIRTUAL_MODELS) {
            if (Build.MODEL.contains(model)) {
                return true
            }
        }
        return false
    }

    // Check if the installer package name is missing.
    private fun isInstallerMissing(context: Context): Boolean {
        // Android 11 and later read the initiating installer. Older versions use
        // getInstallerPackageName.
        val installerPackageName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).initiatingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }
        return installerPackageName.isNullOrEmpty()
    }

    // Check if the resource is missing.
    private fun isResourceMissing(context: Context): Boolean {
        // Only Resources.NotFoundException counts as missing. Any other exception propagates to
        // the caller.
        return try {
            ResourcesCompat.getDrawable(context.resources, MenuIds.checkedDrawable, null)
            false
        } catch (e: Resources.NotFoundException) {
            true
        }
    }

    // Main function to check app integrity
    fun checkAppIntegrity(context: Context): AppIntegrityResult {
        // When the installer is missing, this branch always returns, so the clone check runs only
        // when an installer is known.
        if (isInstallerMissing(context)) {
            // Check whether the resource exists.
            return if (isResourceMissing(context)) {
                // Both the installer information and the resource are missing.
                Analytics.logEvent(EventName.APK_SOURCE_INFO_AND_RESOURCE_NOT_FOUND)
                AppIntegrityResult.INSTALL_SOURCE_INFO_AND_RESOURCE_NOT_FOUND
            } else {
                // The installer information is missing but the resource exists.
                Analytics.apply {
                    logEventWithParams(EventName.APK_SOURCE_INFO_NOT_EXIST_BUT_RES_EXIST)
                    // The virtual environment check runs only when the installer is missing but
                    // the resource exists.
                    if (isVirtualEnvironment()) {
                        logEventWithParams(
                            EventName.APP_ENV_IS_NOT_ALLOWED,
                            mapOf(ParamKey.VALUE to Build.MODEL)
                        )
                        // apply is inline, so this labeled return exits checkAppIntegrity itself.
                        return@checkAppIntegrity AppIntegrityResult.ENV_IS_NOT_ALLOWED
                    }
                }
                AppIntegrityResult.VALID
            }
        }

        if (isClonedAppPath(context)) {
            Analytics.logEvent(EventName.APK_IS_CLONED)
            return AppIntegrityResult.APP_IS_CLONED
        }

        return AppIntegrityResult.VALID
    }
}
