/*
 * Carries an optional composable campaign slot; null, the default, means nothing is shown.
 */
package app.gelatin.components

import androidx.compose.runtime.Composable

data class Kicker(
    val campaign: (@Composable () -> Unit)? = null,
)
