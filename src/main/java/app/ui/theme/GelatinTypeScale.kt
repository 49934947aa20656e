/*
 * Names six DrawableRes values as type scale entries typeA through typeF, all visible within the
 * module.
 */
package app.ui.theme

internal object GelatinTypeScale {

    internal val typeA = DrawableRes.drawableIdUpperT

    internal val typeB = DrawableRes.drawableIdUpperU
    internal val typeC = DrawableRes.drawableIdUpperV
    internal val typeD = DrawableRes.drawableIdUpperW
    internal val typeE = DrawableRes.drawableIdUpperX
    internal val typeF = DrawableRes.drawableIdUpperY

}
