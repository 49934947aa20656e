/*
 * Spaces RecyclerView items vertically: the first item gets edgeMargin on top, later items get
 * middleGap on top, and the last item also gets edgeMargin below.
 */
package app.common.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val middleGap: Int,
    private val edgeMargin: Int,
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        if (position == 0) {
            outRect.top = edgeMargin
        } else if (position == (state.itemCount - 1)) {
            outRect.top = middleGap
            outRect.bottom = edgeMargin
        } else {
            outRect.top = middleGap
        }
    }
}
