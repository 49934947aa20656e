/*
 * Builds the RoundCheckBox color set from theme palette entries, with a fixed light gray for the
 * disabled unselected state, and lets callers override any single color by name.
 */
package app.gelatin.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.ui.theme.GelatinPalette

/**
 * RoundCheckBoxDefaults Object
 *
 * This object provides the default color scheme for the `RoundCheckBox` component.
 */
object RoundCheckBoxDefaults {
    @Composable
    fun colors(
        selectedColor: Color = GelatinPalette.primaryContainer.color,
        disabledSelectedColor: Color = GelatinPalette.outline.color,
        disabledUnselectedColor: Color = Color.LightGray,
        borderColor: Color = GelatinPalette.warning.color,
    ): RoundCheckBoxColors {
        // Arguments pass by position, so they must follow the constructor's order.
        return RoundCheckBoxColors(
            selectedColor,
            disabledSelectedColor,
            disabledUnselectedColor,
            borderColor
        )
    }
}
