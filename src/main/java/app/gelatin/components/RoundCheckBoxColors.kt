package app.gelatin.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.Color

/**
 * RoundCheckBoxColors Class
 *
 * This class defines the color scheme for a `RoundCheckBox` component.
 * It provides colors for the checked, enabled and disabled states of the checkbox
 * and for its border.
 */
class RoundCheckBoxColors(
    private val selectedColor: Color,
    private val disabledSelectedColor: Color,
    private val disabledUnselectedColor: Color,
    private val borderColor: Color,
) {
    /**
     * Returns the border color of the checkbox for the given enabled state.
     *
     * @param enabled Whether the checkbox border is enabled or disabled.
     * @return A state object containing the border color for the checkbox.
     */
    @Composable
    fun roundCheckBoxBorderColor(enabled: Boolean): State<Color> {
        val updatedBorderColor: Color =
            if (enabled) disabledUnselectedColor
            else borderColor
        // rememberUpdatedState hands back a State whose value is replaced on each recomposition,
        // so readers holding it see the color for the current enabled flag.
        return rememberUpdatedState(updatedBorderColor)
    }


    /**
     * Returns the fill color of the checkbox for the given checked and enabled states.
     *
     * @param checked The selected state of the checkbox.
     * @param enabled Whether the checkbox is enabled or disabled.
     * @return A state object containing the appropriate color for the checkbox.
     */
    @Composable
    fun roundCheckBoxColors(
        checked: Boolean,
        enabled: Boolean
    ): State<Color> {
        val checkColor: Color =
            when {
                checked && enabled -> selectedColor
                checked && !enabled -> disabledUnselectedColor
                !checked && enabled -> disabledSelectedColor
                else -> disabledUnselectedColor
            }
        // The State returned here is refreshed on every recomposition, so a change to checked or
        // enabled reaches readers without them asking for a new State.
        return rememberUpdatedState(checkColor)
    }

    // All four colors, borderColor included, take part in equals and hashCode.
    override fun equals(other: Any?): Boolean {
        // A same-instance check returns true before any color comparisons run.
        if (this === other) return true
        if (other == null || other !is RoundCheckBoxColors) return false
        if (selectedColor != other.selectedColor) return false
        if (disabledSelectedColor != other.disabledSelectedColor) return false
        if (disabledUnselectedColor != other.disabledUnselectedColor) return false
        if (borderColor != other.borderColor) return false
        return true
    }

    /**
     * Hashes exactly the four colors that equals compares, so equal instances always hash alike.
     * Keep both methods in step when fields change.
     */
    override fun hashCode(): Int {
        var result = selectedColor.hashCode()
        result = 31 * result + disabledSelectedColor.hashCode()
        result = 31 * result + disabledUnselectedColor.hashCode()
        result = 31 * result + borderColor.hashCode()
        return result
    }
}
