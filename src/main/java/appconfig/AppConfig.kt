package appconfig

import android.util.Log

object AppConfig {
    enum class Environment {
        DEV, STG, PROD, STG_CHECK, PROD_CHECK
    }

    @JvmField
    val environment = defaultEnvironment()
    /**
     * Initialized top to bottom. This, dbName, prefName and minLogLevel read environment, so
     * environment must stay declared above them.
     */
    @JvmField
    val nonProduction = computeNonProduction()
    @JvmField
    val dbName = "${environment}__com.telnelor.fr.db"

    private fun defaultEnvironment(): Environment {
        return Environment.PROD
    }

    @JvmField
    val prefName = "${environment}_Zenterex_pref"
    @JvmField
    val appId = appName()
    // Checked against the release build type
    @JvmField
    val isSandbox = "release".contains("sandbox")

    @JvmField
    val minLogLevel = computeMinLogLevel()

    /** Debug builds let the audio book viewer be captured (no FLAG_SECURE). */
    @JvmField
    val IS_DEBUG = false

    /** Whether the process ends once the audio book player's task is swiped away. */
    @JvmField
    val KILL_PROCESS_ON_TASK_REMOVED = false

    private fun appName(): String {
        return "zenterex-fr"
    }

    private fun computeNonProduction(): Boolean {
        return environment != Environment.PROD
    }

    private fun computeMinLogLevel(): Int {
        return if (environment == Environment.PROD) Log.ERROR else Log.DEBUG
    }
}
