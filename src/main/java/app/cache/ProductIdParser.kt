/*
 * Extracts a numeric product id from a URI string, and adds a string truncate extension.
 */
package app.cache

internal object ProductIdParser {
    fun extractProductId(uri: String): String {
        // Only the first digit run after product_id= is taken: "a?product_id=42&b=7" gives "42",
        // and "product_id=x" gives "".
        Regex("product_id=(\\d+)").find(uri)?.let { matchResult ->
            val value = matchResult.groups[1]?.value
            if (value != null) {
                return value
            }
        }
        return ""
    }

    internal fun String.truncate(length: Int): String {
        // For example, "abcdef".truncate(3) is "abc"; a negative length makes substring throw.
        return if (this.length > length) {
            this.substring(0, length)
        } else {
            this
        }
    }
}
