/*
 * Shows a view by fading it in, then hides it again. When the fade-in starts, the view becomes
 * visible. When it ends, a FadeRunnable is posted on the activity's animation handler, which
 * starts the stored fade-out three seconds later.
 */
package com.telnelor.fr.product;

import android.view.View;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
  final ProductHomeActivity activity;
  
  final View view;
  
  final Animation animation;
  
  FadeAnimationListener(ProductHomeActivity activity, View view, Animation animation) {
    this.activity = activity;
    this.view = view;
    this.animation = animation;
  }
  
  public void onAnimationEnd(Animation animation) {
    ProductHomeActivity.getAnimationHandler(this.activity).postDelayed(new FadeRunnable(this), 3000L);
  }
  
  public void onAnimationRepeat(Animation animation) {}
  
  public void onAnimationStart(Animation animation) {
    this.view.setVisibility(View.VISIBLE);
  }
}
