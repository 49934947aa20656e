package app.common.utils

/**
 * Represents the result of the app integrity check.
 */
enum class AppIntegrityResult {
    /**
     * checkAppIntegrity returns exactly one of these. The installer check runs before the clone
     * check.
     */
    VALID,                            // The app passed the integrity check
    INSTALL_SOURCE_INFO_AND_RESOURCE_NOT_FOUND, // Installation source information and the checked resource are missing
    APP_IS_CLONED,                    // The app is cloned (different installation path)
    ENV_IS_NOT_ALLOWED                // Virtual environment detected
}
