/*
 * Moves a text view's start margin to a fixed offset once its text is found ellipsized, checking
 * at the first pre-draw that has a layout and then detaching itself.
 */
package viewer

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import app.res.ColorIds

class EllipsisMarginListener(private val view: TextView, private val owner: BaseViewerActivity) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        val layout = view.layout
        // With no layout yet, the listener stays attached and tries again on the next pre-draw.
        if (layout != null) {
            val lines = layout.lineCount
            // Only the last line is checked; an ellipsis count above zero there means the text was
            // cut.
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
                layoutParams.marginStart = owner.resources.getDimensionPixelOffset(ColorIds.ellipsizedTextMarginStart)
                view.layoutParams = layoutParams
            }
            view.viewTreeObserver.removeOnPreDrawListener(this)
        }
        // Returning true lets the current draw go ahead.
        return true
    }

}
