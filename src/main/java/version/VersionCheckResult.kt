package version

/**
 * Outcome of the version check API: NoData when the call failed or carried no "data"; otherwise
 * the latest and minimum app versions ([major, minor, patch], empty when not of that form) and the
 * minimum Android API level.
 */
sealed class VersionCheckResult {
    object NoData : VersionCheckResult()

    data class VersionInfo(
        val latestVersion: List<Int>,
        val minimumVersion: List<Int>,
        val androidVersionMin: Int,
    ) : VersionCheckResult()
}
