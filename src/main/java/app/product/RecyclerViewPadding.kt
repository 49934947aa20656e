package app.product

import androidx.recyclerview.widget.RecyclerView
import app.res.DimenRes

/**
 * 적절한 하단 Padding 변경
 *
 * @param isFirst 첫째줄 여부
 * @param isLast 마지막줄 여부
 */
fun applyListBottomPadding(view: RecyclerView, isFirst: Boolean, isLast: Boolean) {
    // A single row, both first and last, takes precedence over last. A row that is only first uses
    // the default padding.
    val viewHeight = when {
        isFirst && isLast -> DimenRes.list_bottom_padding_first_last
        isLast -> DimenRes.list_bottom_padding_last
        else -> DimenRes.list_bottom_padding
    }

    // set padding
    val viewPadding = view.resources.getDimensionPixelSize(viewHeight)
    // Only the bottom padding changes; the other three sides are kept as they are.
    view.setPadding(
        view.paddingLeft, view.paddingTop,
        view.paddingRight, viewPadding,
    )
}
