/*
 * Lets the user drag a child of this frame straight down. On release, it either slides the child
 * off the bottom edge and then notifies a ReleaseCallback, or slides it back to the top. Touch
 * events go through a ViewDragHelper, whose callback limits movement to the vertical axis and
 * decides the outcome on release. computeScroll keeps the settle animation running frame by frame.
 */
package com.telnelor.fr.kotlin.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

class PullDownFrameLayout @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context!!, attrs, defStyleAttr) {
    interface ReleaseCallback {
        fun onReleased()
    }

    private val dragHelper: ViewDragHelper
    private val minFlingVelocity: Int
    private var callback: ReleaseCallback? = null
    private var pullEnabled = true

    init {
        // A sensitivity below 1 makes the helper's touch slop larger than the platform default, so
        // a drag must travel further before it starts.
        dragHelper = ViewDragHelper.create(this, 0.125f, ViewDragCallback())
        minFlingVelocity = ViewConfiguration.get(this.context).scaledMinimumFlingVelocity
    }

    override fun computeScroll() {
        // Runs on each animation frame during a settle and requests another frame until the helper
        // reports that the captured view has reached its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this@PullDownFrameLayout)
        }
    }

    fun setPullEnabled(enabled: Boolean) {
        pullEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    /**
     * Returning true keeps this layout receiving the rest of the gesture after ACTION_DOWN, so the
     * helper can drag whichever child it captured.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> performClick()
        }
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    fun setCallback(callback: ReleaseCallback?) {
        this.callback = callback
    }

    private inner class ViewDragCallback : ViewDragHelper.Callback() {
        /**
         * Any child may be captured; whether pulling is allowed is decided in the vertical clamp
         * instead.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {}
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {}
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Keeps top at or below 0 so the child only moves downward. With pulling disabled it
            // stays pinned at 0 even while captured.
            return if (pullEnabled) Math.max(0, top) else 0
        }

        private fun dispatchReleased() {
            if (null != callback) {
                callback!!.onReleased()
            }
        }

        override fun getViewVerticalDragRange(child: View): Int {
            // A non-zero range lets the helper treat vertical movement as a drag worth capturing.
            return height
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // For example, with a height of 900, a slow release dismisses only when top is above
            // 300, while a downward fling faster than minFlingVelocity needs only 150.
            var distanceThreshold = height / 3
            if (yvel > minFlingVelocity) {
                distanceThreshold = height / 6
            }
            if (releasedChild.top > distanceThreshold) {
                dragHelper.settleCapturedViewAt(0, height)
                invalidate()
                // Posting defers the callback out of the touch dispatch. It runs while the settle
                // toward the bottom is still under way.
                postDelayed({ dispatchReleased() }, 0)
            } else {
                dragHelper.settleCapturedViewAt(0, 0)
                invalidate()
            }
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return 0
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return 0
        }
    }
}
