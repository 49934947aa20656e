/*
 * Passes each Animator callback on to the matching optional lambda of an Action, so one listener
 * carries a phase's behaviour onto a view. A null lambda is skipped.
 */
package com.telnelor.fr.event.gacha

import android.animation.Animator
import com.telnelor.fr.event.gacha.GachaActivity.AnimationProperty.Action

class ActionAnimationListener(private val action: Action) : Animator.AnimatorListener {
    override fun onAnimationCancel(animation: Animator) {
        action.onCancel?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        action.onEnd?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) {
        action.onRepeat?.invoke()
    }

    override fun onAnimationStart(animation: Animator) {
        action.onStart?.invoke()
    }
}
