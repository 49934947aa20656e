/*
 * Fades a view from fully transparent to fully opaque using the delay, duration and interpolator
 * inherited from ViewAnimator, and reports completion through endListener. start builds a new
 * AnimatorSet on each call and starts it at once.
 */
package transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class FadeInAnimator(view: View) : ViewAnimator(view) {
    private var startAlpha: Float = 0f
    private var targetAlpha: Float = 1f
    override fun createAnimator(): AnimatorSet {
        // Alpha is reset and the view made visible before the animator is built, so even a hidden
        // view fades in from zero.
        view.alpha = startAlpha
        view.visibility = View.VISIBLE

        val animator = ObjectAnimator.ofFloat(view, View.ALPHA, targetAlpha)
        val animatorSet = AnimatorSet()
        animatorSet.play(animator)
        animatorSet.startDelay = startDelay
        animatorSet.interpolator = interpolator
        animatorSet.duration = duration
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endListener?.onEnd(this@FadeInAnimator)
            }
        })
        return animatorSet
    }

    public fun start() {
        createAnimator().start()
    }
}
