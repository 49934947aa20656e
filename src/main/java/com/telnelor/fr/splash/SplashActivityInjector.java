/*
 * Declares the single method through which SplashActivityBase has a SplashActivity injected.
 */
package com.telnelor.fr.splash;

public interface SplashActivityInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
