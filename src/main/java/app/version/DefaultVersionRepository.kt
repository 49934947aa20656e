/*
 * Fetches version-check data by wrapping the callback-based ApiClient.checkVersion in a suspending
 * coroutine on the IO dispatcher, then turns the JSON response into a VersionCheckResult. Parsing
 * yields the latest and minimum app version parts and a minimum OS version. As a side effect, it
 * stores the inverted stop_remote_config flag in the user preferences. A network error or a
 * missing data object yields NoData.
 */
package app.version

import analytics.UserPreferences
import com.android.volley.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import network.ApiClient
import org.json.JSONObject
import bl.AppLog
import version.VersionCheckResult
import version.VersionRepository

class DefaultVersionRepository(
    private val userManager: UserPreferences = UserPreferences.getInstance(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : VersionRepository {

    override suspend fun getVersionCheckInfo(): VersionCheckResult = withContext(ioDispatcher) {
        // Volley errors are logged and resumed as NoData instead of being thrown, so the caller
        // always receives a result for them.
        suspendCancellableCoroutine { continuation ->
            ApiClient.getInstance().checkVersion(
                mapOf(),
                Response.Listener { response ->
                    AppLog.debug(response.toString())
                    val result = parseVersionInfo(response)
                    continuation.resume(result)
                },
                Response.ErrorListener { error ->
                    AppLog.recordThrowable(error)
                    continuation.resume(VersionCheckResult.NoData)
                }
            )
        }
    }

    private fun parseVersionInfo(jsonObject: JSONObject): VersionCheckResult {
        val dataObject = jsonObject.optJSONObject("data") ?: return VersionCheckResult.NoData

        val stopRemoteConfig = dataObject.optBoolean("stop_remote_config", false)
        // An absent flag defaults to false, which keeps remote config usable; when data is
        // missing, this write is skipped entirely.
        userManager.setFirebaseRemoteConfigUsable(!stopRemoteConfig)

        val version = dataObject.optString("version", "").trim()
        val versionMin = dataObject.optString("version_min", "").trim()
        val androidVersionMinString = dataObject.optString("os_version_min", "0").trim()

        val latestVersionNumbers = toVersionParts(version)
        val minimumSupportedVersionNumbers = toVersionParts(versionMin)
        // A non-numeric os_version_min falls back to 0, for example "21" gives 21 and "abc" gives
        // 0.
        val androidVersionMin = androidVersionMinString.toIntOrNull() ?: 0

        return VersionCheckResult.VersionInfo(
            latestVersion = latestVersionNumbers,
            minimumVersion = minimumSupportedVersionNumbers,
            androidVersionMin = androidVersionMin
        )
    }

    // Only versions made of exactly three dot-separated numbers are used; anything else yields an empty list.
    private fun toVersionParts(versionString: String): List<Int> {
        val parts = versionString.split(".")
        return if (parts.size == 3) {
            // The return inside map exits toVersionParts itself, so "1.2.x" gives an empty list
            // rather than a partial one, while "1.2.3" gives [1, 2, 3].
            parts.map { it.toIntOrNull() ?: return emptyList() }
        } else {
            emptyList()
        }
    }
}
