package com.telnelor.fr.splash;

import ho.a_2;

import zm.b_2;

public final class SplashViewModelKeys implements a_2 {
  /**
   * The key comes only from the name string, so that string must track the class.
   */
  public static String viewModelKey(){return b_2.c(SplashViewModelNames.viewModelClassName());}

}
