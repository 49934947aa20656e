/*
 * Bundles a button's text, background colour value and a no-argument callback.
 */
package app.welcome

data class ActionButton(
    val text: String,
    val backgroundColor: Int,
    val action: () -> Unit,
)
