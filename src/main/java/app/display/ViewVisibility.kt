/*
 * Shows or hides a view with enter and exit animations, setting VISIBLE before an enter animation
 * starts and GONE only once an exit animation ends.
 */
package app.display

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.res.AppResourceIds

fun animateVisibility(view: View, visible: Boolean) {
    val isVisible = view.visibility == View.VISIBLE

    // A running animation forces a restart even at the target state, replacing an unfinished
    // opposite transition.
    if (isVisible == visible && view.animation == null) {
        return
    }

    val animationId = if (visible) {
        AppResourceIds.AttrIds.enterAnimation
    } else {
        AppResourceIds.AttrIds.exitAnimation
    }

    val animation = AnimationUtils.loadAnimation(view.context, animationId).apply {
        setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                // Skips the update if a newer animation has replaced this one.
                if (view.animation == null || view.animation === animation) {
                    view.visibility = if (visible) View.VISIBLE else View.GONE
                }
            }
        })
    }

    if (!isVisible && visible) {
        view.visibility = View.VISIBLE
    }
    view.startAnimation(animation)
}
