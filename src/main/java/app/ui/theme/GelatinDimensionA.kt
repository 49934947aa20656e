/*
 * Exposes one DrawableRes value under a theme name for use within the module.
 */
package app.ui.theme

internal object GelatinDimensionA {

    internal val value = DrawableRes.drawableIdB

}
