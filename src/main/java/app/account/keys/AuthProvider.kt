/*
 * Ties each sign-in provider to a stored flag code, and fromFlag maps a flag back to its provider,
 * giving UNKNOWN when no flag matches.
 */
package app.account.keys

enum class AuthProvider(val value: String, val flag: String) {
    UNKNOWN("unknown", ""),
    GUEST("", "DI"),
    EMAIL("email", "EM"),
    FACEBOOK("facebook", "FB"),
    TWITTER("twitter", "TW"),
    GOOGLE("google", "GG"),
    APPLE("apple", "AP");

    val isAuthenticated: Boolean
        get() = this != UNKNOWN && this != GUEST

    companion object {
        fun fromFlag(flag: String): AuthProvider =
            values().firstOrNull { it.flag == flag } ?: UNKNOWN
    }
}
