/*
 * Item decoration that gives every item the same four margins and, on each draw pass, sets the
 * middle attached child's background to the selected indicator and every other child's background
 * to the unselected one.
 */
package app.talsaria.ui

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.res.AppResourceIds.DrawableIds

class CenterHighlightDecoration(
    private val customMargin: RecommendBottomSheetProductMarginItem
    ) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // The offsets do not depend on the item's position, so the first and last items get the
        // same outer margins.
        outRect.apply {
            top = customMargin.top
            bottom = customMargin.bottom
            left = customMargin.left
            right = customMargin.right
        }
    }

    override fun onDraw(
        c: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.onDraw(c, parent, state)
        val count = parent.childCount
        if (count > 0) {
            // The index is taken among the children currently attached, not among adapter
            // positions. With 5 children index 2 is highlighted, and with 4 children index 2 is
            // also chosen, the later of the two middle ones.
            val centerIndex = count / 2
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                val indicator =
                    if (i == centerIndex) DrawableIds.indicatorSelected else DrawableIds.indicatorUnselected
                child.setBackgroundResource(indicator)
            }
        }
    }
}
