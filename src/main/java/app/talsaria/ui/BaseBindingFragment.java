/*
 * Wires a bottom sheet fragment into Hilt. A lazily built FragmentComponentManager supplies the
 * component, and attaching the fragment wraps its context and injects it as a RecommendBottomSheet
 * once. getContext, onGetLayoutInflater and getDefaultViewModelProviderFactory go through Hilt
 * helpers, so views and view models see that component. The context wrapper is made on the first
 * attach and kept, and a later attach must come from the same activity.
 */
package app.talsaria.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import app.ui.bottomsheet.DefaultBottomSheetDialogFragment;
import com.telnelor.fr.talsaria.ui.RecommendBottomSheet;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

/**
 * Base fragment that sets up the Hilt component manager and injects {@link RecommendBottomSheet}
 * once it is attached.
 */
public abstract class BaseBindingFragment<B extends ViewDataBinding> extends DefaultBottomSheetDialogFragment<B> implements
        GeneratedComponentManagerHolder {
    /**
     * Created on first use by componentManager(); volatile so a thread that skips the lock still
     * sees a fully built manager.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    /**
     * Guards injection: both onAttach overloads call injectIfNecessary, and this flag stops a
     * second call from injecting again.
     */
    private boolean injected = false;

    /**
     * Called at most once, from inside the lock in componentManager(); a subclass may override it
     * to supply another manager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private ContextWrapper contextWrapper;

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null only before the first attach; once the wrapper exists it is returned even
        // if the host context is gone.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the activity is associated with this fragment
        Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        // Creates the wrapper only on the first attach, so the activity check above always
        // compares against the original host.
        ensureContextWrapper();
        injectIfNecessary();
    }

    /**
     * Injects this fragment once.
     */
    protected void injectIfNecessary() {
        // The flag is set before the cast, so a failing injection is not retried; the cast needs
        // this object to be a RecommendBottomSheet at runtime.
        if (!injected) {
            injected = true;
            ((RecommendBottomSheetInjector) generatedComponent()).injectRecommendBottomSheet((RecommendBottomSheet) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        injectIfNecessary();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }
}
