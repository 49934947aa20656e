/*
 * A source target with two optional keys and extra entries; @JvmOverloads gives Java callers
 * shorter constructors.
 */
package tracking

data class StartPoint @JvmOverloads constructor(
    val target: String,
    val k1: String = "",
    val k2: String = "",
    val additionalK: MutableMap<String, String> = mutableMapOf()
)
