/*
 * Passes the snap helper's aligned position to its listener each time scrolling comes to rest. The
 * call is skipped when there is no listener or no item is fully visible.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

class SnapScrollListener(private val snapHelper: GravitySnapHelper) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val listener = snapHelper.getSnapListener()
        if (newState == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            val snapPosition = snapHelper.getSnapPosition(recyclerView)
            if (snapPosition != RecyclerView.NO_POSITION) {
                listener.onSnapped(snapPosition)
            }
        }
    }
}
