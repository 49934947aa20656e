/*
 * Keeps two developer settings in the app preference store: a developer-mode switch and a target
 * user id that defaults to WufUsageState.NORMAL.code.
 */
package analytics

import app.res.AppResourceIds
import com.telnelor.fr.application.AppGlobalApplication
import mainhome.WufUsageState

object DeveloperModeManager {
    private val defaultSharedPreference: PreferenceStore by lazy {
        AppGlobalApplication.getAppInstance().getHelper()
    }

    var isDeveloperMode: Boolean
        get() {
            // While IS_OPEN_TO_USER is true, the getter always reports false, yet the setter still
            // writes, so a stored true stays hidden.
            if (AppResourceIds.IS_OPEN_TO_USER) return false
            return defaultSharedPreference.getBoolean(
                "developer_mode_key",
                false,
            )
        }
        set(value) {
            defaultSharedPreference.putBoolean2(
                "developer_mode_key",
                value,
            )
        }

    var targetUserId: Int
        get() = defaultSharedPreference.getInt("developer_mode_target_user_id_key", WufUsageState.NORMAL.code)
        set(value) {
            defaultSharedPreference.putInt2(
                "developer_mode_target_user_id_key",
                value,
            )
        }
}
