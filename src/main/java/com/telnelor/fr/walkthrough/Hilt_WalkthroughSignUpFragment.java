/*
 * Hilt-style base for WalkthroughSignUpFragment that gives the fragment a context wrapper bound to
 * its fragment component and injects it through that component. The component manager is built
 * lazily with double-checked locking, and both onAttach overloads attach the wrapper before
 * injecting, so the component can be reached when injection runs.
 */
package com.telnelor.fr.walkthrough;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import walkthrough.WalkthroughListener;

import com.telnelor.fr.base.BaseDialogFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base for WalkthroughSignUpFragment. It wraps the fragment's context so bindings resolve through
 * the fragment component, and it injects once, on first attach.
 */
public abstract class Hilt_WalkthroughSignUpFragment extends BaseDialogFragment implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;

  /**
   * Set to true before the injection call, so a later onAttach (either overload) never injects a
   * second time.
   */
  private boolean injected;

  private final Object componentLock = new Object();

  /**
   * Volatile so that a thread reading it outside the lock sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private void attachContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper =  FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach the base context is null and no wrapper exists, so null is returned
    // instead of wrapping a null context.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    attachContextWrapper();
    return contextWrapper;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // Each inflater gets a fresh wrapper around its own context, so views inflated from it can
    // also reach the fragment component.
    return LayoutInflater.from( FragmentComponentManager.createContextWrapper(result, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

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

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ( (WalkthroughListener) this.generatedComponent()).injectWalkthroughSignUpFragment(((WalkthroughSignUpFragment) UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // A repeated attach must come from the activity the existing wrapper was made for; a retained
    // fragment reattached to a new activity fails this check.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    attachContextWrapper();
    injectIfNeeded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    attachContextWrapper();
    injectIfNeeded();
  }
}
