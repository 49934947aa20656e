/*
 * Scroll listener for a horizontally scrolling RecyclerView with a LinearLayoutManager that wraps
 * scrolling over a repeating block of five items and reports the snapped page as 0 to 4.
 * onScrolled jumps the list to index 1 or 5 at the block edges. Depending on behavior, either
 * onScrolled or the idle scroll state calls notifySnapPositionChange. That method reduces the
 * adapter position found through snapHelper modulo 5 and calls the listener only when that page
 * differs from the last one reported.
 */
package com.telnelor.fr.talsaria.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.talsaria.ui.PageSelectionListener
import app.talsaria.ui.findSnapPosition

class SnapScrollListener(
    private val snapHelper: SnapHelper,
    private val behavior: SnapBehavior = SnapBehavior.NOTIFY_ON_SCROLL,
    private val onSnapPositionChangeListener: PageSelectionListener? = null
) : RecyclerView.OnScrollListener() {
    /**
     * Starts at 0, so a first snap onto page 0 produces no callback.
     */
    private var mSnapPosition = 0
    private var lastSnapPosition = RecyclerView.NO_POSITION
    private fun notifySnapPositionChange(recyclerView: RecyclerView) {
        val snapPosition = snapHelper.findSnapPosition(recyclerView)
        if (lastSnapPosition != snapPosition) {
            // Example: adapter position 7 gives page 2. Moving between positions 2 and 7 only
            // updates lastSnapPosition.
            val newPosition = snapPosition % 5
            if (mSnapPosition != newPosition) {
                onSnapPositionChangeListener?.onPageSelected(newPosition)
            }
            mSnapPosition = newPosition
            lastSnapPosition = snapPosition
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if ((behavior == SnapBehavior.NOTIFY_ON_SCROLL_STATE_IDLE
            && newState == RecyclerView.SCROLL_STATE_IDLE)) {
            notifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        // When the first visible item is 6, 11 and so on, the list jumps back to position 1 with
        // no offset.
        if (firstVisibleItemPosition != 1 && firstVisibleItemPosition%5 == 1) {
            manager.scrollToPositionWithOffset(1,0)
        }
        else if  (firstVisibleItemPosition == 0) {
            val offset = recyclerView.computeHorizontalScrollOffset()
            if (offset != 0) {
                // At position 0 with a nonzero scroll offset, jumps to position 5 and places it at
                // minus that offset.
                manager.scrollToPositionWithOffset(5, -1*offset)
            }
        }
        if (behavior == SnapBehavior.NOTIFY_ON_SCROLL) {
            notifySnapPositionChange(recyclerView)
        }
    }

    enum class SnapBehavior {
        // Notify every scroll position change
        NOTIFY_ON_SCROLL,
        // Notify only on SCROLL_STATE_IDLE
        NOTIFY_ON_SCROLL_STATE_IDLE
    }

}
