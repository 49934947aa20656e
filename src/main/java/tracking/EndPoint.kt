/*
 * A destination screen with two optional keys and extra entries; @JvmOverloads gives Java callers
 * shorter constructors.
 */
package tracking

data class EndPoint @JvmOverloads constructor(
    val screen: String,
    val k1: String = "",
    val k2: String = "",
    val additionalK: MutableMap<String, String> = mutableMapOf()
)
