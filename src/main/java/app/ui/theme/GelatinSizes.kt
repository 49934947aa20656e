/*
 * Gives DrawableRes values size names. sizeA through sizeF are visible within the module, while
 * sizeG through sizeK are private and cannot be read from outside this object.
 */
package app.ui.theme

internal object GelatinSizes {

    internal val sizeA = DrawableRes.drawableIdJ
    internal val sizeB = DrawableRes.drawableIdK
    internal val sizeC = DrawableRes.drawableIdM
    internal val sizeD = DrawableRes.drawableIdI
    internal val sizeE = DrawableRes.drawableIdN
    internal val sizeF = DrawableRes.drawableIdD
    private val sizeG = DrawableRes.drawableIdL
    private val sizeH = DrawableRes.drawableIdH
    private val sizeI = DrawableRes.drawableIdF
    private val sizeJ = DrawableRes.drawableIdG
    private val sizeK = DrawableRes.drawableIdE

}
