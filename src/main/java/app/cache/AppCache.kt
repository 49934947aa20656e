/*
 * Keeps one shared AppCache and reports the app's version name from the Context given to
 * initialize; initialize must run first, because reading the version touches the lateinit context.
 */
package app.cache

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

class AppCache {
    private lateinit var applicationContext: Context

    internal val appVersionName: String
        get() {
            return try {
                // If versionName is null, the template yields the text "null", not an empty
                // string.
                val pInfo =
                    applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
                "${pInfo.versionName}"
            } catch (e: PackageManager.NameNotFoundException) {
                Log.d("AppMetrics", "${e.message}")
                return ""
            }
        }

    companion object {
        private var instance: AppCache? = null

        fun initialize(context: Context): AppCache {
            if (instance == null) {
                instance = AppCache()
            }
            // Each call replaces the stored context, even when the instance already exists.
            instance!!.applicationContext = context
            return instance!!
        }
    }
}
