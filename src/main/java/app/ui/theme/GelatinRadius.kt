/*
 * Maps DrawableRes values to radius names and holds the check icon drawable. radiusA through
 * radiusE are visible across the module, while the remaining five values are private to this
 * object.
 */
package app.ui.theme

internal object GelatinRadius {

    internal val radiusA = DrawableRes.drawableIdUpperN

    internal val radiusB = DrawableRes.drawableIdUpperO
    internal val radiusC = DrawableRes.drawableIdUpperI
    internal val radiusD = DrawableRes.drawableIdUpperF
    internal val radiusE = DrawableRes.drawableIdUpperJ

    /**
     * The check mark GelatinRoundCheckBox draws over its filled circle.
     */
    internal val checkIcon = R.drawable.ic_check_on

    private val radiusLower = DrawableRes.drawableIdO
    private val radiusG = DrawableRes.drawableIdUpperG
    private val radiusH = DrawableRes.drawableIdUpperH
    private val radiusK = DrawableRes.drawableIdUpperK
    private val radiusL = DrawableRes.drawableIdUpperL

}
