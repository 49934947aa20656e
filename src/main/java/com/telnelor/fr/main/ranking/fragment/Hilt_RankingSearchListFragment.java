/*
 * Hooks RankingSearchListFragment, a ProductSearchListFragment, into Dagger Hilt. Both onAttach
 * overloads build the Hilt context wrapper once and then call injectIfNeeded. That method casts
 * generatedComponent() to RankingSearchListComponent and calls injectRankingSearchListFragment
 * with this fragment. The component is held by a FragmentComponentManager that componentManager()
 * creates lazily under componentLock. Context, inflater and ViewModel factory requests are served
 * through Hilt wrappers on top of the parent fragment's own.
 */
package com.telnelor.fr.main.ranking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.telnelor.fr.search.fragment.ProductSearchListFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ranking.RankingSearchListComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.Preconditions;

public abstract class Hilt_RankingSearchListFragment extends ProductSearchListFragment implements GeneratedComponentManagerHolder {
  /**
   * Wraps the parent fragment's context; it is created on first need and reused for every later
   * getContext call.
   */
  private ContextWrapper contextWrapper;

  /**
   * Volatile pairs with the double-checked null test in componentManager() so that other threads
   * never see a half-built manager.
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
    // Before attach, the parent has no context and nothing is cached, so null is passed through.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() {
    // Set ahead of the component call so that attaching again does not inject twice.
    if (!injected) {
      injected = true;
      ((RankingSearchListComponent) generatedComponent())
          .injectRankingSearchListFragment((RankingSearchListFragment) UnsafeCasts.unsafeCast(this));
    }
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
    // Passes the parent's factory along so that ViewModels outside Hilt still resolve.
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // A second attach is allowed only from the activity the wrapper already refers to; another
    // activity fails this check.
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

  /**
   * Creates the manager at most once: the lock is entered only while it is null, and the check is
   * repeated inside it.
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
}
