/*
 * Application base that owns the root Hilt component. The manager calls the supplier when the
 * component is first requested and builds DaggerApplicationComponent with this application as its
 * context module. onCreate injects the AppGlobalApplication subclass through
 * AppGlobalApplicationInjector before the platform onCreate runs.
 */
package com.telnelor.fr.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.modules.ApplicationContextModule;

abstract class HiltApplicationBase extends Application implements GeneratedComponentManager {

  /**
   * Final and created with the object, so generatedComponent() always goes through this one
   * manager.
   */
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
        @Override
        public Object get() {
          return DaggerApplicationComponent.builder()
                  .applicationContextModule(new ApplicationContextModule(HiltApplicationBase.this))
                  .build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Returns the internal {@link ApplicationComponentManager}. */
  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public void onCreate() {
    ((AppGlobalApplicationInjector) generatedComponent())
        .injectApplication(((AppGlobalApplication) UnsafeCasts.unsafeCast(this)));
    // Injection happens first, so the rest of AppGlobalApplication.onCreate already sees injected
    // fields.
    super.onCreate();
  }
}
