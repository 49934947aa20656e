package com.telnelor.fr.splash;

import android.content.Context;

import com.telnelor.fr.base.BaseActivity;

import f.b_2;

import ym.c_2;
import ym.e_2;

public abstract class SplashActivityBase extends BaseActivity {
  private boolean navigated = false;

  SplashActivityBase() {
    // Injection waits for the context-available callback, because the activity has no context
    // during construction.
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void a(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  protected void injectIfNeeded() {
    // The flag keeps injection to one run if the listener fires again.
    if (!navigated) {
      navigated = true;
      ((SplashActivityInjector) ((c_2) e_2.a(this)).e()).injectSplashActivity(
          (SplashActivity) e_2.a(this));
    }
  }
}
