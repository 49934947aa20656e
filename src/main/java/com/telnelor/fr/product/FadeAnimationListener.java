package com.telnelor.fr.product;

import android.view.View;
import android.view.animation.Animation;

/**
 * Drives the badge fade: the view is shown when fade-in starts, and fade-out is queued 3 s after
 * it ends.
 */
class FadeAnimationListener implements Animation.AnimationListener {
  final ProductHomeActivity activity;
  
  final View view;
  
  final Animation animation;
  
  FadeAnimationListener(ProductHomeActivity paramProductHomeActivity, View paramView, Animation paramAnimation) {
    this.activity = paramProductHomeActivity;
    this.view = paramView;
    this.animation = paramAnimation;
  }
  
  public void onAnimationEnd(Animation paramAnimation) {
    // Queued on the activity's animation handler, so fadeOutView can cancel it.
    ProductHomeActivity.getAnimationHandler(this.activity).postDelayed(new FadeRunnable(this), 3000L);
  }
  
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  public void onAnimationStart(Animation paramAnimation) {
    // 0 is View.VISIBLE.
    this.view.setVisibility(0);
  }
}
