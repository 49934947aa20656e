/*
 * Names the sandbox and production targets; each string value is private to the enum.
 */
package tracking

enum class Environment(private val value: String) {
    SANDBOX("sandbox"),
    PRODUCTION("production")
}
