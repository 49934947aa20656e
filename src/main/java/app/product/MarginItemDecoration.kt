package app.product

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Decoration to add fixed margin between views of the [RecyclerView]
 *
 * @see androidx.recyclerview.widget.RecyclerView.ItemDecoration
 *
 * @property topMargin the dimension resource of the margin to apply to the top of each item
 * @property bottomMargin the dimension resource of the margin to apply to the bottom of each item
 * @property leftMargin the dimension resource of the margin to apply to the left of each item
 * @property rightMargin the dimension resource of the margin to apply to the right of each item
 * @property includeEdgeMargin whether the edge margins should be applied (if false, the first and last items will not have any margin in the direction of the list)
 *
 * Callers should use the explicit vertical and horizontal margin, however it's possible for
 * margins in all directions to be specified
 */
class MarginItemDecoration : RecyclerView.ItemDecoration {
    /**
     * Margins are dimension resource ids, not pixels. Zero means no margin and skips the resource
     * lookup.
     */
    private val topMargin: Int
    private val bottomMargin: Int
    private val leftMargin: Int
    private val rightMargin: Int
    private val includeEdgeMargin: Boolean

    /**
     * @param verticalMargin  the dimension resource of the top and bottom margin of the items
     * @param horizontalMargin the dimension resource of the left and right margin of the items
     * @param includeEdgeMargin whether the edge margins of the first and last items should be included
     */
    constructor(
        verticalMargin: Int = 0,
        horizontalMargin: Int = 0,
        includeEdgeMargin: Boolean = true
    ) {
        // One value covers both top and bottom, and the other covers both left and right.
        topMargin = verticalMargin
        bottomMargin = verticalMargin
        leftMargin = horizontalMargin
        rightMargin = horizontalMargin
        this.includeEdgeMargin = includeEdgeMargin
    }

    /**
     * Full constructor, allows the caller to specify a margin for each edge of an item. In most cases,
     * callers should used margins for just the direction of the list. However, specifying all for
     * more complex use cases is supported.
     */
    constructor(
        topMargin: Int = 0,
        bottomMargin: Int = 0,
        leftMargin: Int = 0,
        rightMargin: Int = 0,
        includeEdgeMargin: Boolean = true
    ) {
        this.topMargin = topMargin
        this.bottomMargin = bottomMargin
        this.leftMargin = leftMargin
        this.rightMargin = rightMargin
        this.includeEdgeMargin = includeEdgeMargin
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childItemPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        // Only LinearLayoutManager is handled; other layout managers get no offsets from this
        // decoration.
        if (layoutManager !is LinearLayoutManager) return
        // Views pending removal report NO_POSITION and get no offsets.
        if (childItemPosition == RecyclerView.NO_POSITION) {
            // ignore handling pending removal views
            return
        }
        val layoutOrientation = layoutManager.orientation
        // With includeEdgeMargin false, the first item loses its top margin only in vertical
        // lists. Horizontal lists always keep the top and bottom margins.
        if ((includeEdgeMargin || !(childItemPosition == 0)
                    || layoutOrientation == LinearLayoutManager.HORIZONTAL) && topMargin != 0
        ) {
            outRect.top = view.resources.getDimensionPixelSize(topMargin)
        }
        // The last item is found with state.itemCount - 1. Its bottom margin is dropped only in
        // vertical lists when edges are excluded.
        if ((includeEdgeMargin || !(childItemPosition == state.itemCount - 1)
                    || layoutOrientation == LinearLayoutManager.HORIZONTAL) && bottomMargin != 0
        ) {
            outRect.bottom = view.resources.getDimensionPixelSize(bottomMargin)
        }
        // With edges excluded, the first item loses its left margin only in horizontal lists.
        if ((includeEdgeMargin || !(childItemPosition == 0)
                    || layoutOrientation == LinearLayoutManager.VERTICAL) && leftMargin != 0
        ) {
            outRect.left = view.resources.getDimensionPixelSize(leftMargin)
        }
        if ((includeEdgeMargin || !(childItemPosition == state.itemCount - 1)
                    || layoutOrientation == LinearLayoutManager.VERTICAL) && rightMargin != 0
        ) {
            outRect.right = view.resources.getDimensionPixelSize(rightMargin)
        }
    }
}
