/*
 * Both onAttach overloads build the context wrapper through ensureContext and run a one-time
 * injection step, guarded by the injected flag, so whichever one the framework calls first does
 * the work. The component manager is created lazily under a lock. The layout inflater is cloned
 * onto the wrapper, and the default view model factory is routed through Hilt's fragment factory.
 */
package app.movie.start;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for StartAlterexShowSelectFragment. It supplies the component, the context wrapper
 * and the view model factory.
 */
public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManagerHolder {
    /**
     * Made once by ensureContext and reused; getContext hands out this wrapper instead of the host
     * context.
     */
    public ContextWrapper contextWrapper;

    /**
     * Read from the host context when the wrapper is made. When true, getContext keeps returning
     * the wrapper even after the host context is gone.
     */
    public boolean disableGetContextFix;
    /**
     * volatile, so the double-checked creation in componentManager publishes a fully built manager
     * to other threads.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {

        super.onAttach(context);

        ensureContext();
        if (!injected) {
            injected = true;
            StartFragmentEntryPoint entryPoint = (StartFragmentEntryPoint) generatedComponent();
            StartAlterexShowSelectFragment fragment = (StartAlterexShowSelectFragment) UnsafeCasts.unsafeCast(this);
            entryPoint.getClass();
        }
    }


    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater base_inflate = super.onGetLayoutInflater(savedInstanceState);

        // The inflater is cloned onto the Hilt wrapper so that inflated views get that wrapper as
        // their context.
        return base_inflate.cloneInContext(
                FragmentComponentManager.createContextWrapper(base_inflate, this));
    }

    @Override
    public final Object generatedComponent() {

        return componentManager().generatedComponent();
    }

    @Override
    public final Context getContext() {

        // After detach, super.getContext() is null, and this returns null unless the fix is
        // disabled; otherwise the wrapper is returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }

        ensureContext();

        return contextWrapper;
    }

    public final void ensureContext() {

        if (contextWrapper == null) {

            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final FragmentComponentManager componentManager() {

        if (componentManager == null) {

            synchronized (componentLock) {

                // The second check inside the lock stops two threads that both saw null from each
                // building a manager.
                if (componentManager == null) {

                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {

        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;

        // A wrapper built for one activity must not be reused with another; a mismatch fails this
        // check with the given message.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        if (!injected) {
            injected = true;
            StartFragmentEntryPoint entryPoint = (StartFragmentEntryPoint) generatedComponent();
            StartAlterexShowSelectFragment fragment = (StartAlterexShowSelectFragment) UnsafeCasts.unsafeCast(this);
            entryPoint.getClass();
        }
    }
}
