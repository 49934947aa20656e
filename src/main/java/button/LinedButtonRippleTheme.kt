package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import app.ui.theme.GelatinPalette

private object LinedButtonRippleTheme : RippleTheme {
    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // A 0.3 alpha for every interaction state is stronger than the filled theme's 0.1.
        return RippleAlpha(0.3f, 0.3f, 0.3f, 0.3f)
    }

    @Composable
    override fun defaultColor() = RippleTheme.defaultRippleColor(GelatinPalette.secondary.color, true)
}
