/*
 * Builds the light and dark Material 3 color schemes from GelatinPalette entries, and GelatinTheme
 * uses them as its defaults. Any role not set here keeps the Material 3 baseline value.
 */
package app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme

object GelatinColorScheme {
    /**
     * Each palette entry has equal light and dark values, so the two schemes differ only in
     * background: black here, white in the light scheme.
     */
    val darkScheme: ColorScheme = darkColorScheme(
        primary = GelatinPalette.inverseSurface.dark,
        secondary = GelatinPalette.primary.dark,
        background = GelatinPalette.black.dark,
        surface = GelatinPalette.muted.dark
    )

    val lightScheme: ColorScheme = lightColorScheme(
        primary = GelatinPalette.inverseSurface.light,
        secondary = GelatinPalette.primary.light,
        background = GelatinPalette.white.light,
        surface = GelatinPalette.muted.light
    )
}
