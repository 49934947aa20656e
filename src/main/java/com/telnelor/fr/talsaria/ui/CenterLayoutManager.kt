/*
 * Replaces LinearLayoutManager's smooth scroll with one that brings the target item's center to
 * the center of the scrolling area.
 */
package com.telnelor.fr.talsaria.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(
    private val context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = CenterSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    // Scrolls so that the target view's center lines up with the center of the box.
    private class CenterSmoothScroller(context: Context): LinearSmoothScroller(context) {
        /**
         * Returns the box center minus the view center. With box 0..1000 and view 800..1000 this
         * is 500 - 900 = -400, moving the view 400 pixels toward the start. snapPreference is
         * ignored, and integer halves round toward zero.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
    }
}
