package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.RippleConfiguration
import app.ui.theme.GelatinPalette

/**
 * Ripple for GelatinButton, provided through LocalRippleConfiguration (RippleTheme is no longer
 * supported by Compose).
 */
internal val DisabledButtonRippleTheme = RippleConfiguration(
    color = GelatinPalette.secondary.color,
    // All four alphas are zero, so no ripple is visible whatever colour it is given.
    rippleAlpha = RippleAlpha(0f, 0f, 0f, 0f),
)
