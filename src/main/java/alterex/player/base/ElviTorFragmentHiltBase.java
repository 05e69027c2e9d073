/*
 * Gives AlterexElviTorFragment its Hilt fragment component, a wrapped context and a one-time
 * injection step. componentManager lazily builds a single FragmentComponentManager, and
 * generatedComponent reads the component from it. Attaching builds the context wrapper once and,
 * on the first attach only, casts the component to ElviTorFragmentEntryPoint. After that,
 * getContext and onGetLayoutInflater hand out wrapped contexts instead of the raw host one.
 */
package alterex.player.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexElviTorFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for AlterexElviTorFragment, with the same component, context and injection handling
 * as the movie player base.
 */
public abstract class ElviTorFragmentHiltBase extends Fragment implements GeneratedComponentManagerHolder {
    public ContextWrapper contextWrapper;
    /**
     * Volatile so the unlocked check in componentManager sees a fully built manager that another
     * thread published.
     */
    public volatile FragmentComponentManager fragmentComponentManager;
    public boolean isFragmentGetContextDisabled;
    public final Object componentManagerLock = new Object();
    /**
     * Both onAttach overloads share this flag, so the entry point cast runs at most once per
     * instance.
     */
    public boolean injected = false;

    @Override
    public final FragmentComponentManager componentManager() {
        // The second check, inside the lock, stops two racing threads from each creating a
        // manager.
        if (this.fragmentComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.fragmentComponentManager == null) {
                    this.fragmentComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.fragmentComponentManager;
    }

    public final void initContextWrapper() {
        // Built once and never cleared here, so later attaches keep the first wrapper and the flag
        // that was read with it.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.isFragmentGetContextDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before the first attach the flag is still false, so with no base context this returns
        // null. If the flag was read as true, the existing wrapper is still returned after detach.
        if (super.getContext() == null && !this.isFragmentGetContextDisabled) {
            return null;
        }
        initContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        boolean sameActivity = false;
        // On first attach the wrapper is null and the check passes. Later, the wrapper's activity
        // must be the very instance being attached, or checkState fails with the message below.
        if (contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity) {
            sameActivity = true;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        if (!this.injected) {
            this.injected = true;
            // Throws ClassCastException if the component does not implement the entry point, which
            // declares no members to fetch.
            ElviTorFragmentEntryPoint entryPoint = (ElviTorFragmentEntryPoint) generatedComponent();
            AlterexElviTorFragment fragment = (AlterexElviTorFragment) UnsafeCasts.unsafeCast(this);
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ElviTorFragmentEntryPoint entryPoint = (ElviTorFragmentEntryPoint) generatedComponent();
            AlterexElviTorFragment fragment = (AlterexElviTorFragment) UnsafeCasts.unsafeCast(this);
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
