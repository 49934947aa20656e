/*
 * Animation listener that makes the given view invisible when its animation ends, so a hide
 * animation leaves the view hidden afterwards.
 */
package com.telnelor.fr.kotlin.activity.common.pv

import android.view.View
import android.view.animation.Animation

internal class HideAnimationListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        view.visibility = View.INVISIBLE
    }
}
