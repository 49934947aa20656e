/*
 * Builds one AnimationSet by chained calls that add alpha, width-resize and horizontal-translation
 * animations and set duration, fill behavior and start and end callbacks, then runs it on a view
 * with applyTo. The set is created once per builder, and its listener, installed in init, reads
 * startAction and endAction only when events fire, so callbacks set at any time before those
 * events are used. Duration and fillAfter are copied onto the set only inside applyTo.
 */
package viewanimation

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation

class AnimationBuilder {
    /**
     * Passing false lets each added animation keep its own interpolator instead of sharing the
     * set's.
     */
    private var animationSet: AnimationSet = AnimationSet(false)
    private var duration: Long = 0
    /**
     * Defaults to true, so the view keeps its final alpha and translation after the animation
     * unless withoutFillAfter is called.
     */
    private var fillAfter: Boolean = true
    private var startAction: (() -> Unit)? = null
    private var endAction: (() -> Unit)? = null

    init {
        val interpolator = AccelerateInterpolator(.1f)
        animationSet.interpolator = interpolator
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                endAction?.invoke()
            }
            override fun onAnimationRepeat(animation: Animation?) = Unit
            override fun onAnimationStart(animation: Animation?) {
                startAction?.invoke()
            }
        })
    }

    fun withoutFillAfter(): AnimationBuilder {
        fillAfter = false
        return this
    }

    fun withDuration(duration: Long): AnimationBuilder {
        this.duration = duration
        return this
    }

    fun withOnEnd(onAnimationEnd: () -> Unit): AnimationBuilder {
        this.endAction = onAnimationEnd
        return this
    }

    fun withOnStart(onAnimationStart: () -> Unit): AnimationBuilder {
        this.startAction = onAnimationStart
        return this
    }

    fun applyTo(view: View) {
        // The set's duration applies to every child added so far, and calling applyTo again
        // restarts the same set with all earlier additions.
        animationSet.duration = duration
        animationSet.fillAfter = fillAfter
        view.startAnimation(animationSet)
    }

    /**
     * Adds an Alpha animation to this animation set
     */
    fun withAlpha(alphaFrom: Float, alphaTo: Float, interpolator: Interpolator = AccelerateInterpolator(.1f)): AnimationBuilder {
        val alphaAnim = AlphaAnimation(alphaFrom, alphaTo)
        alphaAnim.interpolator = interpolator
        animationSet.addAnimation(alphaAnim)
        return this
    }

    /**
     * Adds a width resize animation to this animation set
     */
    fun withResize(targetView: View, resizeXTo: Int, interpolator: Interpolator = AccelerateInterpolator(.1f)): AnimationBuilder {

        val resize = ResizeAnimation(targetView, resizeXTo)
        resize.interpolator = interpolator
        animationSet.addAnimation(resize)
        return this
    }

    /**
     * Adds a Translation animation to this animation set along the X-Axis
     */
    fun withTranslation(translateFrom: Float, translateTo: Float, interpolator: Interpolator = AccelerateInterpolator(.1f)): AnimationBuilder {
        val translateAnim = TranslateAnimation(translateFrom, translateTo, 0f, 0f)
        translateAnim.interpolator = interpolator
        animationSet.addAnimation(translateAnim)
        return this
    }
}
