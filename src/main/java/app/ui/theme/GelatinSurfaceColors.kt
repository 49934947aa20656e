/*
 * Holds one extra GelatinColor, with equal light and dark values, outside GelatinPalette.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

internal object GelatinSurfaceColors {

    internal val overlayColor = GelatinPalette.GelatinColor(
        light = Color(0xFFA2A2A2),
        dark = Color(0xFFA2A2A2)
    )

}
