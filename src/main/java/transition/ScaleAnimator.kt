/*
 * Scales a view on both axes up to full size, starting from zero or, when startView is given, from
 * the ratio of startView's size to the view's, so it appears to grow out of that view. Timing and
 * the end callback come from ViewAnimator.
 */
package transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ScaleAnimator(view: View, private val startView: View?) : ViewAnimator(view) {
    private var startScaleX: Float = 0f
    private var startScaleY: Float = 0f
    private var targetScaleX: Float = 1f
    private var targetScaleY: Float = 1f

    override fun createAnimator(): AnimatorSet {
        if (startView != null) {
            // Ratios are read at build time, so a 50-wide startView over a 200-wide view starts
            // scaleX at 0.25.
            startScaleX = startView.width.toFloat() / view.width
            startScaleY = startView.height.toFloat() / view.height
        }

        val animatorSet = AnimatorSet().apply {
            val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, startScaleX, targetScaleX)
            val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, startScaleY, targetScaleY)

            playTogether(scaleXAnimator, scaleYAnimator)
            interpolator = this@ScaleAnimator.interpolator
            startDelay = this@ScaleAnimator.startDelay
            duration = this@ScaleAnimator.duration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    endListener?.onEnd(this@ScaleAnimator)
                }
            })
        }

        return animatorSet
    }
}
