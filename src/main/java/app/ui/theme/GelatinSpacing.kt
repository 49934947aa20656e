/*
 * Gives DrawableRes values spacing names. spaceA through spaceG are visible within the module, and
 * the other nine are private. The spacing letters do not follow the DrawableRes letters (spaceE
 * reads drawableIdX), so check the source value before reusing one.
 */
package app.ui.theme

internal object GelatinSpacing {

    internal val spaceA = DrawableRes.drawableIdQ
    internal val spaceB = DrawableRes.drawableIdP
    internal val spaceC = DrawableRes.drawableIdS
    internal val spaceD = DrawableRes.drawableIdT

    private val spaceR = DrawableRes.drawableIdR
    private val spaceU = DrawableRes.drawableIdU
    private val spaceV = DrawableRes.drawableIdV
    private val spaceW = DrawableRes.drawableIdW

    internal val spaceE = DrawableRes.drawableIdX
    internal val spaceF = DrawableRes.drawableIdUpperA
    internal val spaceG = DrawableRes.drawableIdUpperB
    private val spaceY = DrawableRes.drawableIdY
    private val spaceZ = DrawableRes.drawableIdZ

    private val spaceUpperC = DrawableRes.drawableIdUpperC
    private val spaceUpperD = DrawableRes.drawableIdUpperD
    private val spaceUpperE = DrawableRes.drawableIdUpperE

}
