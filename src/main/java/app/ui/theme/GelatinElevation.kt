/*
 * Re-exports four DrawableRes values under elevation names, visible only within the module.
 */
package app.ui.theme

internal object GelatinElevation {

    internal val elevationA = DrawableRes.drawableIdUpperP
    internal val elevationB = DrawableRes.drawableIdUpperQ
    internal val elevationC = DrawableRes.drawableIdUpperR
    internal val elevationD = DrawableRes.drawableIdUpperS

}
