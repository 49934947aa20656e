/*
 * A start screen and target with a mutable list of extra keys; screen stays reassignable after
 * creation.
 */
package tracking

data class StartPointDecorator(
    var screen: String = "",
    val target: String = "",
    val params: MutableList<AdditionalKey> = arrayListOf(),
)
