/*
 * Holds one name/value pair, where either part may be null.
 */
package tracking

data class AdditionalKey(
    val name: String?,
    val value: String?
)
