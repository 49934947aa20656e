/*
 * Defines a fixed scale of text styles, each a GelatinTextStyle value built from the platform
 * default font family. Styles come in Bold and Regular pairs that share a size and line height,
 * with sizes falling from 32 to 10 and line heights from 40 to 12. Some entries are private and
 * can only be read inside TextStyles.
 */
package app.ui.theme

import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

object TextStyles {

    /**
     * Plain value holder; sizes and line heights are Dp, not sp, so any conversion to text units
     * is left to whoever reads them.
     */
    data class GelatinTextStyle(
        val fontFamily: FontFamily,
        val fontWeight: FontWeight,
        val sizeDp: Dp,
        val lineHeightDp: Dp
    )

    /**
     * Every style below takes this family, so changing it restyles all of them at once.
     */
    private val defaultFontFamily = FontFamily.Default

    /**
     * Aliases the FontWeight companion; only Bold (700) and Normal (400) are used below.
     */
    private val fontWeights = FontWeight.Companion

    /**
     * Display sets 32 on a 40 line, 8 of leading, the same gap as headline's 24 on 32.
     */
    private val displayLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(32f),
        lineHeightDp = Dp(40f)
    )

    private val displayLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(32f),
        lineHeightDp = Dp(40f)
    )

    /**
     * Headline is 24/32; only its Regular weight is public.
     */
    private val headlineBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(24f),
        lineHeightDp = Dp(32f)
    )

    val headlineRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(24f),
        lineHeightDp = Dp(32f)
    )

    /**
     * Title large is 20/28; again only Regular is public.
     */
    private val titleLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(20f),
        lineHeightDp = Dp(28f)
    )

    val titleLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(20f),
        lineHeightDp = Dp(28f)
    )

    /**
     * Title is 18/24, with both weights private.
     */
    private val titleBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(18f),
        lineHeightDp = Dp(24f)
    )

    private val titleRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(18f),
        lineHeightDp = Dp(24f)
    )


    /**
     * Subtitle 16 uses the same 24 line height as title 18, so only the glyph size differs between
     * the two rows.
     */
    private val subtitleBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(16f),
        lineHeightDp = Dp(24f)
    )

    val subtitleRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(16f),
        lineHeightDp = Dp(24f)
    )

    /**
     * Body large 15 and body 14 both sit on a 20 line.
     */
    val bodyLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(15f),
        lineHeightDp = Dp(20f)
    )

    val bodyLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(15f),
        lineHeightDp = Dp(20f)
    )

    val bodyBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(14f),
        lineHeightDp = Dp(20f)
    )

    val bodyRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(14f),
        lineHeightDp = Dp(20f)
    )

    /**
     * Caption sets 13 on 18, leaving 5 of leading; small below leaves 4 (12 on 16).
     */
    val captionBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(13f),
        lineHeightDp = Dp(18f)
    )

    val captionRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(13f),
        lineHeightDp = Dp(18f)
    )

    val smallBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(12f),
        lineHeightDp = Dp(16f)
    )

    val smallRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(12f),
        lineHeightDp = Dp(16f)
    )

    /**
     * Tiny sets 11 on 12, leaving only 1 of leading, the tightest gap in the scale.
     */
    val tinyBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(11f),
        lineHeightDp = Dp(12f)
    )

    val tinyRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(11f),
        lineHeightDp = Dp(12f)
    )

    /**
     * Micro 10 shares tiny's 12 line height, so switching between them keeps line spacing
     * unchanged.
     */
    val microBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Bold,
        sizeDp = Dp(10f),
        lineHeightDp = Dp(12f)
    )

    val microRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.Normal,
        sizeDp = Dp(10f),
        lineHeightDp = Dp(12f)
    )
}
