/*
 * Wraps MaterialTheme and picks the light or dark scheme from the darkTheme flag. The flag
 * defaults to false instead of following the system setting, so callers must pass true to get the
 * dark scheme. Shapes default to those of the enclosing MaterialTheme.
 */
package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.runtime.Composable

@Composable
fun GelatinTheme(
    darkTheme: Boolean = false,
    darkScheme: ColorScheme = GelatinColorScheme.darkScheme,
    lightScheme: ColorScheme = GelatinColorScheme.lightScheme,
    shapes: Shapes = MaterialTheme.shapes,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        !darkTheme -> lightScheme
        else -> darkScheme
    }
    MaterialTheme(colorScheme, shapes, content = content)
}
