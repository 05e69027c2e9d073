/*
 * Gives a dialog fragment its dependency-injection setup: the fragment's context and layout
 * inflater are wrapped through Hilt's FragmentComponentManager, and the component is looked up
 * once when the fragment first attaches. componentManager() builds the manager lazily, and
 * generatedComponent() reads the component from it. getContext(), both onAttach overloads and
 * onGetLayoutInflater share one wrapper, which ensureContextWrapper() creates from the base
 * context the first time any of them needs it.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.iptv.presentation.dialogs.personal_account.PersonalAccountInfoDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for PersonalAccountInfoDialogFragment: wraps the fragment context and injects once on attach.
 */
public abstract class HiltFragmentBase extends DialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Created at most once, from the base context, by ensureContextWrapper(); getContext() returns
     * it and the onAttach(Activity) check compares against it.
     */
    public ContextWrapper contextWrapper;
    public boolean contextFixDisabled;
    /**
     * Volatile so that the unlocked first null check in componentManager() sees a manager that
     * another thread has fully published.
     */
    public volatile FragmentComponentManager cachedComponentManager;
    public final Object lock = new Object();
    /**
     * Set before the component is read, so a second attach through either overload skips the
     * lookup.
     */
    public boolean injected = false;

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater with the wrapped context makes views inflated for this fragment get
        // the wrapper as their context rather than the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the usual path returns without synchronizing, and the second
        // check inside the lock stops two racing threads from each creating a manager.
        if (cachedComponentManager == null) {
            synchronized (lock) {
                if (cachedComponentManager == null) {
                    cachedComponentManager = new FragmentComponentManager(this);
                }
            }
        }
        return cachedComponentManager;
    }

    public final void ensureContextWrapper()
    {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // The flag is read only once, together with the wrapper, so later calls keep the
            // values taken from the first base context.
            this.contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public final Context getContext()
    {
        // Callers get the shared wrapper when a base context is present or when the fix flag is
        // set; otherwise they get null.
        if ((super.getContext() != null) || (this.contextFixDisabled))
        {
            ensureContextWrapper();
            return this.contextWrapper;
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        ContextWrapper wrapper = this.contextWrapper;
        // Fails when a wrapper already exists but belongs to a different activity, meaning the
        // same fragment instance is being attached to a new activity.
        Preconditions.checkState(
                (wrapper == null) || (FragmentComponentManager.findActivity(wrapper) == activity),
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        if (!this.injected)
        {
            this.injected = true;
            PersonalAccountEntryPoint entryPoint = (PersonalAccountEntryPoint)generatedComponent();
            PersonalAccountInfoDialogFragment fragment = (com.ixvoro.iptv.presentation.dialogs.personal_account.PersonalAccountInfoDialogFragment)UnsafeCasts.unsafeCast(this);
            // getClass() on the looked-up component throws a NullPointerException if it is null
            // and otherwise has no effect.
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected)
        {
            this.injected = true;
            PersonalAccountEntryPoint entryPoint = (PersonalAccountEntryPoint)generatedComponent();
            PersonalAccountInfoDialogFragment fragment = (com.ixvoro.iptv.presentation.dialogs.personal_account.PersonalAccountInfoDialogFragment)UnsafeCasts.unsafeCast(this);
            entryPoint.getClass();
        }
    }
}
