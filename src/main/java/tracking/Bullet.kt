/*
 * Bundles a language code, metadata and user maps with a list of events, and adds device details
 * to the metadata whenever a Bullet is built.
 */
package tracking

import android.os.Build

data class Bullet(
    val language: String = Language.UNKNOWN.value,
    val meta: MutableMap<String, String> = mutableMapOf(),
    val user: MutableMap<String, String> = mutableMapOf(),
    val events: List<Event> = emptyList()
) {
    init {
        meta["os"] = "AOS"
        // Each Build read is wrapped so a failure stores "UNKNOWN" instead of aborting
        // construction; these three keys overwrite any the caller passed in meta.
        var version = "UNKNOWN"
        try {
            version = Build.VERSION.SDK_INT.toString()
        } catch (ignored: Exception) {
        }
        meta["osVersion"] = version
        var deviceModel = "UNKNOWN"
        try {
            deviceModel = Build.MODEL
        } catch (ignored: Exception) {
        }
        meta["deviceModel"] = deviceModel
    }
}
