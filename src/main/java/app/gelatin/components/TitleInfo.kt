/*
 * Holds a title's text, empty by default, and an optional composable icon.
 */
package app.gelatin.components

import androidx.compose.runtime.Composable

data class TitleInfo(
    val text: String = "",
    val icon: (@Composable () -> Unit)? = null,
)
