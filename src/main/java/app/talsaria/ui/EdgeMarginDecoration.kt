package app.talsaria.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * XML이 아닌 코드에서 RecyclerView margin을 설정할 수 있도록 ItemDecoration 를 상속받은 decoration 제작
 */
class EdgeMarginDecoration(
    private val customMargin: RecommendBottomSheetProductMarginItem
) : RecyclerView.ItemDecoration() {

    /**
     * The first item gets no left margin and the last no right margin, so spacing appears only
     * between items.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = customMargin.top
        outRect.bottom = customMargin.bottom
        // left margin set to 0 for the first item
        outRect.left = if (parent.getChildAdapterPosition(view) == 0) 0 else customMargin.left
        // right margin set to 0 for the last item
        val adapter = parent.adapter
        // Without an adapter the last item can't be known, so the right margin is always applied.
        outRect.right = if (adapter == null || parent.getChildAdapterPosition(view) != adapter.itemCount - 1) customMargin.right else 0
    }
}
