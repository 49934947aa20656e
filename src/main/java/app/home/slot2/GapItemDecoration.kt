/*
 * Adds horizontal spacing around RecyclerView items. The first item gets edgeMargin on its left,
 * the last item gets edgeMargin on its right, and every item after the first gets middleGap on its
 * left.
 */
package app.home.slot2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GapItemDecoration(
    private val middleGap: Int, // アイテムとアイテムの間のギャップ
    private val edgeMargin: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // With a single item, position 0 is also the last, so it gets edgeMargin on both sides.
        // With itemCount 3, items 1 and 2 get middleGap on the left, and only item 2 gets the
        // right margin.
        if (position == 0) {
            outRect.left = edgeMargin
            if (position == state.itemCount - 1) {
                outRect.right = edgeMargin
            }
        } else if (position == state.itemCount - 1) {
            outRect.left = middleGap
            outRect.right = edgeMargin
        } else {
            outRect.left = middleGap
        }
    }
}
