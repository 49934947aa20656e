package button

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.RippleConfiguration
import app.ui.theme.GelatinPalette

/**
 * Ripple for GelatinButton, provided through LocalRippleConfiguration (RippleTheme is no longer
 * supported by Compose).
 */
internal val FilledButtonRippleTheme = RippleConfiguration(
    color = GelatinPalette.black.color,
    // Every interaction state uses the same faint 0.1 alpha over the black ripple colour.
    rippleAlpha = RippleAlpha(0.1f, 0.1f, 0.1f, 0.1f),
)
