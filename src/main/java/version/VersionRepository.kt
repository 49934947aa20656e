package version

interface VersionRepository {
    /**
     * Calls the version check API; never throws for a failed request (NoData instead).
     */
    suspend fun getVersionCheckInfo(): VersionCheckResult
}
