/*
 * Animation listener that makes the view visible as its animation starts, so a show animation is
 * seen from its first frame.
 */
package com.telnelor.fr.kotlin.activity.common.pv

import android.view.View
import android.view.animation.Animation

internal class ShowAnimationListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }
}
