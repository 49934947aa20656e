package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import app.ui.theme.GelatinPalette

private object DisabledButtonRippleTheme : RippleTheme {
    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // All four alphas are zero, so no ripple is visible whatever colour defaultColor returns.
        return RippleAlpha(0f, 0f, 0f, 0f)
    }

    @Composable
    override fun defaultColor() = RippleTheme.defaultRippleColor(GelatinPalette.secondary.color, true)
}
