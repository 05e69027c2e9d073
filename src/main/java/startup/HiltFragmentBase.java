/*
 * Connects a fragment to Hilt: it builds one context wrapper tied to this fragment, returns it
 * from getContext and applies it to inflaters. It also routes the default ViewModel factory
 * through Hilt and runs a one-time injection step on attach. Both onAttach overloads run in the
 * same order: super first, then ensureContextWrapper, then inject. The component manager is built
 * lazily under componentLock and shared by generatedComponent and every later caller.
 */
package startup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dependency.StartupDependency;

import di.FragmentComponentImpl;

public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
    public ContextWrapper contextWrapper;
    public final Object componentLock = new Object();
    /**
     * Volatile together with the double-checked lock in componentManager, so a manager built on
     * one thread is seen fully built by others.
     */
    public volatile FragmentComponentManager fragmentComponentManager;
    public boolean contextFixDisabled;
    /**
     * Set to true before the component is fetched, so repeated attach calls inject at most once,
     * even if the fetch throws.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater onto a wrapper tied to this fragment gives views it inflates that
        // wrapper as their context.
        return inflater.cloneInContext(
                FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        if (fragmentComponentManager == null) {
            synchronized (componentLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return fragmentComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * Built once from super.getContext() and reused; contextFixDisabled is read at that moment and never
     * refreshed.
     */
    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // A null super.getContext() gives null unless contextFixDisabled is set; with the flag set it goes
        // on and returns the wrapper.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands the inherited factory to Hilt's DefaultViewModelFactories and returns the factory
        // it builds for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Once a wrapper exists, a later attach must come from the activity it was built against;
        // otherwise checkState throws with this message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    public final void inject() {
        if (!injected) {
            injected = true;
            // The casts assume the generated component is a FragmentComponentImpl that implements
            // StartupEntryPoint; a mismatch throws ClassCastException with injected already true.
            StartupEntryPoint entryPoint = (StartupEntryPoint) generatedComponent();
            StartupFragment fragment = UnsafeCasts.unsafeCast(this);
            // Запрашиваем зависимость фрагмента из компонента Hilt
            StartupDependency dependency = (StartupDependency) ((FragmentComponentImpl) entryPoint).singletonComponent.startupDependencyProvider.get();
        }
    }
}
