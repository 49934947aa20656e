/*
 * Starts the listener's stored fade-out on the listener's view; FadeAnimationListener posts this
 * after three seconds.
 */
package com.telnelor.fr.product;

class FadeRunnable implements Runnable {
  final FadeAnimationListener listener;
  
  FadeRunnable(FadeAnimationListener listener) {
    this.listener = listener;
  }
  
  public void run() {
    FadeAnimationListener fadeListener = this.listener;
    fadeListener.view.startAnimation(fadeListener.animation);
  }
}
