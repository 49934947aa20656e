/*
 * Base for the transition animators, holding the timing settings and end callback that subclasses
 * copy onto the AnimatorSet they build in createAnimator.
 */
package transition

import android.animation.AnimatorSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

abstract class ViewAnimator(protected val view: View) {
    var startDelay: Long = 0
    var duration: Long = 0
    var interpolator: Interpolator = LinearInterpolator()
    var endListener: EndListener? = null

    abstract fun createAnimator(): AnimatorSet

    fun interface EndListener {
        fun onEnd(animator: ViewAnimator)
    }
}
