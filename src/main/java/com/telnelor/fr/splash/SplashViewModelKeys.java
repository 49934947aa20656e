/*
 * Returns the splash view-model class name, and throws if that name is null.
 */
package com.telnelor.fr.splash;


import dagger.internal.Preconditions;

public final class SplashViewModelKeys {
  public static String viewModelKey(){return Preconditions.checkNotNullFromProvides(SplashViewModelNames.viewModelClassName());}

}
