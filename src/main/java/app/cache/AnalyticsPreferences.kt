/*
 * Persists analytics settings in a private SharedPreferences file through typed properties, each
 * bound to one fixed key. Reads return fixed defaults when a key is absent. Every setter writes
 * through one shared editor and commits at once, so a later read sees the new value.
 */
package app.cache

import android.content.Context
import android.content.SharedPreferences

internal class AnalyticsPreferences(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("zenterexAnalytics", Context.MODE_PRIVATE)
    /**
     * The put helpers all reuse this one editor; commit writes synchronously on the calling
     * thread, and its boolean result is dropped.
     */
    private val editor = preferences.edit()

    private fun getLong(key: String): Long {
        return preferences.getLong(key, 0)
    }

    private fun getString(key: String): String {
        // A missing key, or a stored null, reads as an empty string.
        return preferences.getString(key, "") ?: ""
    }

    private fun putLong(key: String, value: Long) {
        editor.putLong(key, value).commit()
    }

    private fun putString(key: String, value: String) {
        editor.putString(key, value).commit()
    }

    var rippleBulletMagazine: String
        get() = getString("RIPPLE_BULLET_MAGAZINE")
        set(shadow) {
            putString("RIPPLE_BULLET_MAGAZINE", shadow)
        }

    var lastConfigReceivedTime: Long
        get() = getLong("LAST_CONFIG_RECEIVED_TIME")
        set(value) {
            putLong("LAST_CONFIG_RECEIVED_TIME", value)
        }

    var refreshInterval: Long
        get() = getLong("REFRESH_INTERVAL")
        set(value) {
            putLong("REFRESH_INTERVAL", value)
        }

    private fun getStringSet(key: String) : List<String> {
        // The stored set is copied into a list whose order is not defined, so callers must not
        // rely on it.
        return preferences.getStringSet(key, emptySet())?.toList().orEmpty()
    }

    private fun putStringSet(key: String, value: List<String>) {
        // Turning the list into a set drops duplicates, so writing ["a", "a", "b"] reads back as
        // two entries.
        editor.putStringSet(key, value.toSet()).commit()
    }

    /**
     * Sampling Event Prefix를 조회하거나 설정합니다.
     *
     * - 조회 시 아무것도 설정되지 않았을때는 빈 리스트가 나옵니다.
     */
    var samplingPrefixes: List<String>
        get() = getStringSet("SAMPLING_PREFIX")
        set(prefixes) {
            putStringSet("SAMPLING_PREFIX", prefixes)
        }

    companion object
}
