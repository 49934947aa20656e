/*
 * Four margin values, each defaulting to zero, used as item offsets by the decorations.
 */
package app.talsaria.ui

data class RecommendBottomSheetProductMarginItem(
    val top: Int = 0,
    val bottom: Int = 0,
    val left: Int = 0,
    val right: Int = 0
)
