package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.RippleConfiguration
import app.ui.theme.GelatinPalette

/**
 * Ripple for GelatinButton, provided through LocalRippleConfiguration (RippleTheme is no longer
 * supported by Compose).
 */
internal val LinedButtonRippleTheme = RippleConfiguration(
    color = GelatinPalette.secondary.color,
    // A 0.3 alpha for every interaction state is stronger than the filled theme's 0.1.
    rippleAlpha = RippleAlpha(0.3f, 0.3f, 0.3f, 0.3f),
)
