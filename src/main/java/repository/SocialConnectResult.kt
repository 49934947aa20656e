package repository

/**
 * Outcome of a social account connect: failures are returned, not thrown.
 */
sealed class SocialConnectResult {
    object Success : SocialConnectResult()
    data class Error(val exception: Exception) : SocialConnectResult()
}
