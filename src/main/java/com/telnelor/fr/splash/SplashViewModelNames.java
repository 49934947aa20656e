/*
 * Supplies the fully qualified class name string that SplashViewModelKeys returns as the key.
 */
package com.telnelor.fr.splash;

public final class SplashViewModelNames {
  public static String viewModelClassName(){return "com.telnelor.fr.splash.SplashViewModel";}
}
