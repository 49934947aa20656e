/*
 * Scroll view that enlarges a registered ImageView while the user drags down from the top of the
 * content, then animates it back when the finger lifts or the gesture is cancelled.
 * onScrollChanged keeps scrollY current, and canStartStretch allows a new anchor only at the top
 * with no pull in progress. ACTION_MOVE derives the scale from the distance below that anchor.
 * Until setTargetImageView is called, touches scroll normally and nothing is scaled.
 */
package com.telnelor.fr.pack.ui

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.widget.NestedScrollView

class StretchImageNestedScrollView(context: Context, val attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    companion object {
        const val STRETCH_LIMIT = 8
    }

    private var targetImage: ImageView? = null

    private var touchDownY: Float = 0.toFloat()
    private var pullStartY: Float? = null
    private var scrollY = 0

    private fun canStartStretch(): Boolean {
        return scrollY == 0 && pullStartY == null
    }

    private fun resetStretch() {
        targetImage?.let { view ->
            ValueAnimator.ofFloat(view.scaleY, 1.0f).run {
                // Both axes follow the animated scaleY, so X ends equal to Y at 1.
                addUpdateListener {
                    view.scaleY = it.animatedValue as Float
                    view.scaleX = it.animatedValue as Float
                }
                duration = 150
                start()
            }
        }
    }

    private fun resetImageScale() {
        targetImage?.scaleX = 1.0f
        targetImage?.scaleY = 1.0f
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollY = t
    }

    override fun onTouchEvent(touchEvent: MotionEvent): Boolean {
        touchDownY = touchEvent.y
        when (touchEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                if (canStartStretch()) {
                    pullStartY = touchDownY
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (canStartStretch()) {
                    pullStartY = touchDownY
                }
                pullStartY?.let {
                    // Each 5000 px of drag adds 1.0 to the scale, so dragging 500 px below the
                    // anchor gives 1 + 500/5000 = 1.1; dragging above the anchor gives a value
                    // below 1, and the image is snapped back to 1 instead.
                    val scale: Float = 1 + (touchEvent.y - it) / 5000
                    if (scale > 1.0f) {
                        targetImage?.scaleX = scale
                        targetImage?.scaleY = scale
                    } else {
                        resetImageScale()
                    }
                }

            }
            MotionEvent.ACTION_UP -> {
                pullStartY = null
                resetStretch()
            }
            MotionEvent.ACTION_CANCEL -> {
                pullStartY = null
                resetStretch()
            }
        }
        // The event is always forwarded, so normal scrolling and flinging continue alongside the
        // stretch.
        return super.onTouchEvent(touchEvent)
    }

    fun setTargetImageView(targetImageView: ImageView) {
        targetImage = targetImageView
    }

}
