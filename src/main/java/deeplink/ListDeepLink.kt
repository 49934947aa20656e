/*
 * Holds the single list entry together with its path string.
 */
package deeplink

enum class ListDeepLink(val path: String) {
    LIST("list")
}
