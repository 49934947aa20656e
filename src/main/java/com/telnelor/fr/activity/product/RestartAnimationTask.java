/*
 * Replays the listener's animation on its view, which closes the blink loop that
 * BlinkAnimationListener starts.
 */
package com.telnelor.fr.activity.product;

class RestartAnimationTask implements Runnable {
    final BlinkAnimationListener listener;

    RestartAnimationTask(BlinkAnimationListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        listener.view.startAnimation(listener.animation);
    }
}
