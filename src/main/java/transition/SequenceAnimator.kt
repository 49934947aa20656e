/*
 * Chains other ViewAnimators so each plays after the previous one ends, in the order addAnimation
 * was called; addAnimation returns this for chaining.
 */
package transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View

class SequenceAnimator(view: View) : ViewAnimator(view) {
    private val animations: MutableList<ViewAnimator> = ArrayList()

    override fun createAnimator(): AnimatorSet {
        val animatorList: MutableList<Animator> = ArrayList()

        for (animation in animations) {
            animatorList.add(animation.createAnimator())
        }

        // Each child keeps its own delay, duration and interpolator; this animator's own timing
        // values are not set on the combined set, and each child's end listener still fires as it
        // finishes.
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(animatorList)

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endListener?.onEnd(this@SequenceAnimator)
            }
        })
        return animatorSet
    }

    fun addAnimation(animation: ViewAnimator): SequenceAnimator {
        animations.add(animation)
        return this
    }

    fun start() {
        createAnimator().start()
    }
}
