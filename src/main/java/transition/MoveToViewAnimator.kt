/*
 * Animates a view so it grows or shrinks to destinationView's size and slides until its center
 * lands on destinationView's center. Scale factors and offsets are measured once when
 * createAnimator runs, so both views must already be laid out, and the caller starts the returned
 * set.
 */
package transition

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

class MoveToViewAnimator(view: View, private val destinationView: View) : ViewAnimator(view) {

    override fun createAnimator(): AnimatorSet {
        // Clipping is turned off on every ancestor up to the root so the view stays drawn while it
        // moves or grows past its parents' bounds; each parent is cast to ViewGroup, so every
        // ancestor must be one.
        var parent = view.parent as ViewGroup
        val rootView = view.rootView as ViewGroup
        while (parent != rootView) {
            parent.clipChildren = false
            parent = parent.parent as ViewGroup
        }
        rootView.clipChildren = false

        // Scale the View
        val scale: Float = destinationView.width.toFloat() / view.width
        // Width and height ratios are separate, so a 100x50 view moving onto a 200x200 destination
        // scales by 2 on X and 4 on Y.
        val scaleYRatio: Float = destinationView.height.toFloat() / view.height

        // Where the second set of 2 property animations are used to move the
        // View to the destination View
        var startLeft = IntArray(2)
        view.getLocationOnScreen(startLeft)
        var endLeft = IntArray(2)
        destinationView.getLocationOnScreen(endLeft)

        // Offset between the on-screen positions of the view and
        // destinationView
        val leftDelta = endLeft[0] - startLeft[0]
        val topDelta = endLeft[1] - startLeft[1]

        // Center the view onto the destinationView
        val xDiff = leftDelta - view.width / 2 +
            destinationView.width / 2

        // For example, a view at x 100 with width 40 and a destination at x 300 with width 80 give
        // xDiff = 200 - 20 + 40 = 220, moving the view's center from 120 to 340.
        val yDiff = topDelta - view.height / 2 + destinationView.height / 2

        view.visibility = View.VISIBLE

        var animatorSet = AnimatorSet()

        val scaleAnimX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, scale)
        val scaleAnimY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, scaleYRatio)
        val translateAnimX = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, xDiff.toFloat())
        val translateAnimY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, yDiff.toFloat())
        animatorSet.playTogether(scaleAnimX, scaleAnimY, translateAnimX, translateAnimY)

        animatorSet.startDelay = startDelay
        animatorSet.duration = duration

        animatorSet.interpolator = interpolator
       animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                endListener?.onEnd(this@MoveToViewAnimator)
            }
        })

        return animatorSet
    }
}
