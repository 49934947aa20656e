/*
 * Injects a SplashActivity once, through a context-available listener registered in the
 * constructor, so injection runs as soon as the activity's context exists.
 */
package com.telnelor.fr.splash;

import android.content.Context;

import com.telnelor.fr.base.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SplashActivityBase extends BaseActivity {
  private boolean navigated = false;

  SplashActivityBase() {
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectIfNeeded();
      }
    });
  }

  @Override
  protected void injectIfNeeded() {
    if (!navigated) {
      // The flag makes repeated context-available events or direct calls inject only once; the
      // casts throw if the activity or its component lack the expected types.
      navigated = true;
      ((SplashActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSplashActivity(
          (SplashActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
