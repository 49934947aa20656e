/*
 * Maps single-letter codes to sort orders, and unknown codes fall back to COUNT.
 */
package app.quicklink2

enum class SortOrder(val code: String) {
    COUNT("P"),
    VIEW("V");

    companion object {
        fun fromCode(code: String): SortOrder {
            return entries.firstOrNull { it.code == code } ?: COUNT
        }
    }
}
