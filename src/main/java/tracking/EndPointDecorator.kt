/*
 * Pairs a screen name with an ordered list of extra key pairs, both defaulting empty.
 */
package tracking

data class EndPointDecorator(
    val screen: String = "",
    val params: List<AdditionalKey> = emptyList()
)
