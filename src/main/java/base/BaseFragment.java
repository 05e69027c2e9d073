/*
 * Hilt wiring for a fragment, kept in one base class: attaching builds the wrapped context and
 * injects fields, each only once, and getContext and the layout inflater then hand out that
 * wrapper so lookups reach the fragment's component. The component manager is created lazily on
 * first use and serves both generatedComponent and inject. A fragment that is retained and then
 * reattached to a different activity fails the attach check.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;

import di.FragmentComponentImpl;

/**
 * Hilt base of the start screens: owns the fragment component, wraps the context, injects the
 * fragment's fields once and makes its view models through the hilt factory.
 */
public abstract class BaseFragment extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Built once on the first attach and kept across detaches; getContext returns this wrapper,
     * never the raw host context.
     */
    private ContextWrapper contextWrapper;
    private boolean contextFixDisabled;
    private final Object componentLock = new Object();
    /**
     * Volatile so the unlocked null check in componentManager never sees a half-built manager from
     * another thread.
     */
    private volatile FragmentComponentManager fragmentComponentManager;
    /**
     * androidx's onAttach(Context) calls onAttach(Activity) when there is a host activity, so both
     * overloads run for one attach; this flag keeps injection to a single run.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is bound to the first activity, so a second attach to another activity must
        // fail rather than reuse it.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning the inflater with the wrapper means inflated views see a context that leads back
        // to this fragment's component.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public Context getContext() {
        // Detached, this returns null, unless the context fix is disabled: then the wrapper from
        // the earlier attach is returned.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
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

    private void ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private void inject() {
        if (!injected) {
            // The flag is set before injecting, so a failing injection is not retried on the next
            // attach.
            injected = true;
            ((FragmentComponentImpl) generatedComponent()).inject(this);
        }
    }
}
