/*
 * Keeps a view looping through an animation with pauses: each start makes the view visible, and
 * each end posts a RestartAnimationTask on the activity's guideHandler, which replays the same
 * animation three seconds later.
 */
package com.telnelor.fr.activity.product;

import android.view.View;
import android.view.animation.Animation;

class BlinkAnimationListener implements Animation.AnimationListener {
    final Animation animation;
    final View view;
    final ProductHomeActivity activity;

    BlinkAnimationListener(ProductHomeActivity activity, View view, Animation animation) {
        this.activity = activity;
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.view.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 3秒後にアニメーションを再開
        final long interval = 3 * 1000;
        // Same animation and view, so the pause-and-replay cycle keeps going.
        this.activity.guideHandler.postDelayed(new RestartAnimationTask(this), interval);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
