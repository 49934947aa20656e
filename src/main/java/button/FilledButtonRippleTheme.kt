package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import app.ui.theme.GelatinPalette

private object FilledButtonRippleTheme : RippleTheme {
    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // Every interaction state uses the same faint 0.1 alpha over the black ripple colour.
        return RippleAlpha(0.1f, 0.1f, 0.1f, 0.1f)
    }

    @Composable
    override fun defaultColor() = RippleTheme.defaultRippleColor(GelatinPalette.black.color, true)
}
