/*
 * Forwards each of the four Animator events to the matching callback of one Action, which lets
 * states change on start, end, cancel and repeat; null callbacks are skipped.
 */
package com.telnelor.fr.kotlin.activity.event.gacha

import android.animation.Animator

class GachaAnimatorListener(private val action: GachaActivity.AnimationProperty.Action) :
    Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        action.onEnd?.invoke()
    }

    override fun onAnimationStart(animation: Animator) {
        action.onStart?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        action.onCancel?.invoke()
    }

    override fun onAnimationRepeat(animation: Animator) {
        action.onRepeat?.invoke()
    }
}
