/*
 * Hooks a settings dialog fragment into Hilt. It lazily builds one FragmentComponentManager and
 * wraps the fragment's context and layout inflater in component-aware wrappers. On attach it asks
 * the component, cast to SettingListener, to inject the concrete SettingAppVersionFragment. The
 * context wrapper and the component manager are each created once and reused for the fragment's
 * lifetime. The injected flag keeps injection to a single run even though both onAttach overloads
 * call it.
 */
package com.telnelor.fr.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telnelor.fr.base.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import setting.SettingListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SettingAppVersionFragment extends BaseDialogFragment
    implements GeneratedComponentManager {

  private final Object componentLock = new Object();
  private volatile FragmentComponentManager componentManager;
  private ContextWrapper contextWrapper;
  private boolean injected = false;

  @Override
  public Context getContext() {
    // Returns null only before the first attach; once the wrapper exists it is returned even if
    // the base context has since gone.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Double-checked locking on the volatile field makes concurrent first callers share one manager
   * instead of each building their own.
   */
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());

  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A retained fragment re-attached to a different activity would keep a wrapper bound to the
    // old one, so that case fails fast here.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so the other onAttach overload reaching inject()
      // afterwards does nothing.
      injected = true;
      ((SettingListener) generatedComponent()).injectSettingAppVersionFragment(
          (SettingAppVersionFragment) UnsafeCasts.unsafeCast(this));
    }
  }
}
