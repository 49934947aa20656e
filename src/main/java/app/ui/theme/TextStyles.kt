package app.ui.theme

import d2.l_2
import d2.y_2
import app.motion.g_2

/**
 * Each size step comes as a pair that differs only in the fontWeights call: d() for the Bold
 * names, a() for the Regular names. Size and line height match within a pair.
 */
object TextStyles {

    /**
     * Data class, so two styles with the same four values compare equal.
     */
    data class GelatinTextStyle(
        val fontFamily: l_2,
        val fontWeight: y_2,
        val sizeDp: g_2,
        val lineHeightDp: g_2
    )

    /**
     * Built once when the object is first used and shared by every style below.
     */
    private val defaultFontFamily = l_2.w.a()

    private val fontWeights = y_2.w

    /**
     * Line height minus size gives the spacing between lines: 40 - 32 = 8 dp here, and the same 8
     * dp down to the title large pair (28 - 20).
     */
    private val displayLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(32f),
        lineHeightDp = g_2(40f)
    )

    private val displayLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(32f),
        lineHeightDp = g_2(40f)
    )

    private val headlineBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(24f),
        lineHeightDp = g_2(32f)
    )

    val headlineRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(24f),
        lineHeightDp = g_2(32f)
    )

    private val titleLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(20f),
        lineHeightDp = g_2(28f)
    )

    val titleLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(20f),
        lineHeightDp = g_2(28f)
    )

    /**
     * The gap narrows from here on: 24 - 18 = 6 dp, then 24 - 16 = 8 dp for subtitle.
     */
    private val titleBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(18f),
        lineHeightDp = g_2(24f)
    )

    private val titleRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(18f),
        lineHeightDp = g_2(24f)
    )


    private val subtitleBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(16f),
        lineHeightDp = g_2(24f)
    )

    val subtitleRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(16f),
        lineHeightDp = g_2(24f)
    )

    val bodyLargeBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(15f),
        lineHeightDp = g_2(20f)
    )

    val bodyLargeRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(15f),
        lineHeightDp = g_2(20f)
    )

    val bodyBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(14f),
        lineHeightDp = g_2(20f)
    )

    val bodyRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(14f),
        lineHeightDp = g_2(20f)
    )

    val captionBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(13f),
        lineHeightDp = g_2(18f)
    )

    val captionRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(13f),
        lineHeightDp = g_2(18f)
    )

    val smallBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(12f),
        lineHeightDp = g_2(16f)
    )

    val smallRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(12f),
        lineHeightDp = g_2(16f)
    )

    /**
     * Line height is only 1 dp over the size here (12 - 11), so lines of wrapped text sit close
     * together.
     */
    val tinyBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(11f),
        lineHeightDp = g_2(12f)
    )

    val tinyRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(11f),
        lineHeightDp = g_2(12f)
    )

    /**
     * Keeps the 12 dp line height of the tiny styles, so only the size drops between the two
     * steps.
     */
    val microBold = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.d(),
        sizeDp = g_2(10f),
        lineHeightDp = g_2(12f)
    )

    val microRegular = GelatinTextStyle(
        fontFamily = defaultFontFamily,
        fontWeight = fontWeights.a(),
        sizeDp = g_2(10f),
        lineHeightDp = g_2(12f)
    )
}
