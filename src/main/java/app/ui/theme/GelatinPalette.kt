/*
 * Defines the app's named colors as GelatinColor pairs whose light and dark values are identical,
 * so the theme mode never changes an entry's color. Each long is ARGB: the leading byte is alpha
 * and the remaining bytes are RGB. Several entries repeat another entry's value. Others reuse an
 * opaque entry's RGB with a lower alpha byte.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

object GelatinPalette {
    internal val primary = GelatinColor(
        light = Color(0xFF2D7CF3),
        dark = Color(0xFF2D7CF3)
    )
    internal val onPrimary = GelatinColor(
        light = Color(0xFF715AFF),
        dark = Color(0xFF715AFF)
    )
    /**
     * Holds the same value as primary.
     */
    internal val primaryContainer = GelatinColor(
        light = Color(0xFF2D7CF3),
        dark = Color(0xFF2D7CF3)
    )
    internal val secondary = GelatinColor(
        light = Color(0xFFFF4C4C),
        dark = Color(0xFFFF4C4C)
    )
    internal val tertiary = GelatinColor(
        light = Color(0xFFFF9627),
        dark = Color(0xFFFF9627)
    )
    internal val surface = GelatinColor(
        light = Color(0xFF00CFB3),
        dark = Color(0xFF00CFB3)
    )
    internal val surfaceVariant = GelatinColor(
        light = Color(0xFFEAFAF1),
        dark = Color(0xFFEAFAF1)
    )
    internal val background = GelatinColor(
        light = Color(0xFFFFF6F6),
        dark = Color(0xFFFFF6F6)
    )
    internal val outline = GelatinColor(
        light = Color(0xFFEAF2FE),
        dark = Color(0xFFEAF2FE)
    )
    /**
     * Uses primary's RGB with an alpha byte of 0xCC, so it draws partly transparent.
     */
    internal val error = GelatinColor(
        light = Color(0xCC2D7CF3),
        dark = Color(0xCC2D7CF3)
    )
    /**
     * Uses onPrimary's RGB with the same 0xCC alpha as error.
     */
    internal val errorContainer = GelatinColor(
        light = Color(0xCC715AFF),
        dark = Color(0xCC715AFF)
    )
    internal val inverseSurface = GelatinColor(
        light = Color(0xFFFFC107),
        dark = Color(0xFFFFC107)
    )
    internal val inverseOnSurface = GelatinColor(
        light = Color(0xFFFDDD09),
        dark = Color(0xFFFDDD09)
    )
    /**
     * Uses inverseOnSurface's RGB with a low alpha byte of 0x33.
     */
    internal val scrim = GelatinColor(
        light = Color(0x33FDDD09),
        dark = Color(0x33FDDD09)
    )
    /**
     * success, info and accent hold the same values as textPrimary, textSecondary and
     * textTertiary, but they are separate entries, so editing one of a pair leaves the other
     * unchanged.
     */
    internal val success = GelatinColor(
        light = Color(0xFF222222),
        dark = Color(0xFF222222)
    )
    internal val warning = GelatinColor(
        light = Color(0xFF4C4C4C),
        dark = Color(0xFF4C4C4C)
    )
    internal val info = GelatinColor(
        light = Color(0xFF666666),
        dark = Color(0xFF666666)
    )
    internal val highlight = GelatinColor(
        light = Color(0xFF808080),
        dark = Color(0xFF808080)
    )
    internal val accent = GelatinColor(
        light = Color(0xFF999999),
        dark = Color(0xFF999999)
    )
    internal val muted = GelatinColor(
        light = Color(0xFFB3B3B3),
        dark = Color(0xFFB3B3B3)
    )
    internal val subtle = GelatinColor(
        light = Color(0xFFCCCCCC),
        dark = Color(0xFFCCCCCC)
    )
    internal val divider = GelatinColor(
        light = Color(0xFFE5E5E5),
        dark = Color(0xFFE5E5E5)
    )
    internal val shadow = GelatinColor(
        light = Color(0xFFEAEAEA),
        dark = Color(0xFFEAEAEA)
    )
    internal val overlay = GelatinColor(
        light = Color(0xFFF2F2F2),
        dark = Color(0xFFF2F2F2)
    )
    internal val ripple = GelatinColor(
        light = Color(0xFFF7F7F7),
        dark = Color(0xFFF7F7F7)
    )
    internal val focus = GelatinColor(
        light = Color(0xFFFAFAFA),
        dark = Color(0xFFFAFAFA)
    )
    internal val black = GelatinColor(
        light = Color(0xFF000000),
        dark = Color(0xFF000000)
    )
    /**
     * black40 through black5 keep black's RGB and lower the alpha byte in steps: 0xE5, 0xD9, 0xBF,
     * then 0x99.
     */
    internal val black40 = GelatinColor(
        light = Color(0xE5000000),
        dark = Color(0xE5000000)
    )
    internal val black20 = GelatinColor(
        light = Color(0xD9000000),
        dark = Color(0xD9000000)
    )
    internal val black10 = GelatinColor(
        light = Color(0xBF000000),
        dark = Color(0xBF000000)
    )
    internal val black5 = GelatinColor(
        light = Color(0x99000000),
        dark = Color(0x99000000)
    )
    /**
     * white60 through white8 hold RGB 000000, the same as black, with alpha bytes 0x65, 0x32, 0x19
     * and 0x0C, so they draw as translucent black.
     */
    internal val white60 = GelatinColor(
        light = Color(0x65000000),
        dark = Color(0x65000000)
    )
    internal val white30 = GelatinColor(
        light = Color(0x32000000),
        dark = Color(0x32000000)
    )
    internal val white15 = GelatinColor(
        light = Color(0x19000000),
        dark = Color(0x19000000)
    )
    internal val white8 = GelatinColor(
        light = Color(0x0C000000),
        dark = Color(0x0C000000)
    )
    internal val white = GelatinColor(
        light = Color(0xFFFFFFFF),
        dark = Color(0xFFFFFFFF)
    )
    /**
     * Uses white's RGB with alpha 0xE5, the same alpha byte as black40.
     */
    internal val whiteDim = GelatinColor(
        light = Color(0xE5FFFFFF),
        dark = Color(0xE5FFFFFF)
    )
    /**
     * Text colors by emphasis: primary for titles and body, secondary for supporting text,
     * tertiary for captions and hints.
     */
    internal val textPrimary = GelatinColor(
        light = Color(0xFF222222),
        dark = Color(0xFF222222)
    )
    internal val textSecondary = GelatinColor(
        light = Color(0xFF666666),
        dark = Color(0xFF666666)
    )
    internal val textTertiary = GelatinColor(
        light = Color(0xFF999999),
        dark = Color(0xFF999999)
    )
    /**
     * As a data class, two entries with equal light and dark values compare equal and share a hash
     * code, as primary and primaryContainer do.
     */
    internal data class GelatinColor(val light: Color, val dark: Color) {
        /**
         * The color to draw with; light and dark hold the same value for every entry.
         */
        val color: Color get() = light
    }
}
