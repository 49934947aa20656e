/*
 * Hooks SlotFragment into Dagger Hilt so that its fields are filled when it attaches. Either
 * onAttach overload first wraps the host context, then calls injectIfNeeded. That method casts
 * generatedComponent() to SlotFragmentComponent and passes the fragment to injectSlotFragment.
 * generatedComponent() goes through componentManager(), which builds its FragmentComponentManager
 * on first use. The wrapped context, the inflater and the default ViewModel factory all route
 * lookups through Hilt.
 */
package com.telnelor.fr.main.common.slot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telnelor.fr.base.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import slot.SlotFragmentComponent;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_SlotFragment extends BaseDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built from super.getContext() on first need and only ever assigned in ensureContextWrapper, so
   * one wrapper serves every later call.
   */
  private ContextWrapper contextWrapper;

  /**
   * Volatile so that the unlocked null check in componentManager() sees a manager fully built by
   * another thread.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Before any attach there is no host context, so null is returned rather than a wrapper around
    // null.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * The lock is taken only while the manager is still null. The second check inside it stops two
   * threads from each creating one.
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

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((SlotFragmentComponent) generatedComponent())
          .injectSlotFragment((SlotFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // A repeat attach must come from the activity the cached wrapper was built on; otherwise the
    // check throws.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    ensureContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    injectIfNeeded();
  }
}
