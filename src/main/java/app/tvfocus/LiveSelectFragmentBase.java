/*
 * Hooks a fragment into Hilt: the first attach creates a ContextWrapper around the base context,
 * builds a FragmentComponentManager on demand and fetches its generated component as
 * TvSelectEntryPoint. getContext returns the wrapper, onGetLayoutInflater clones the inflater onto
 * a fresh wrapper, and getDefaultViewModelProviderFactory lets Hilt supply ViewModels. Both
 * onAttach overloads share the injected flag, so the component is looked up at most once, and the
 * Activity overload fails if the fragment comes back attached to another activity.
 */
package app.tvfocus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LiveSelectFragmentBase extends Fragment implements GeneratedComponentManagerHolder {

	/**
	 * Created lazily and then reused; getContext hands it out instead of the plain base context.
	 */
	public ContextWrapper						contextWrapper;

	/**
	 * When false, a fragment without a base context reports a null context rather than the wrapper
	 * it cached earlier.
	 */
	public boolean								contextGetFixDisabled;

	/**
	 * Volatile, paired with the lock below, so a manager published by one thread is seen fully
	 * built by others.
	 */
	public volatile FragmentComponentManager	injectedComponentManager;

	public final Object						componentManagerLock							= new Object();

	/**
	 * Shared by both onAttach overloads; flipped before the lookup so repeated attaches do nothing
	 * more.
	 */
	public boolean								injected								= false;

	@Override
	public final void onAttach(final Context context) {
		super.onAttach(context);
		ensureContextWrapper();
		// Inject only once
		if (!injected) {
			injected = true;
			// Calling generatedComponent here triggers lazy creation of the component manager; the
			// cast assumes the component implements TvSelectEntryPoint.
			TvSelectEntryPoint entryPoint = (TvSelectEntryPoint) generatedComponent();
			TvChannelShowLiveSelectFragment fragment = (TvChannelShowLiveSelectFragment) UnsafeCasts.unsafeCast(this);
			entryPoint.getClass();
		}
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		// A wrapper tied to this fragment replaces the inflater's context so views inflated for it
		// see the fragment-level component.
		return layoutInflater.cloneInContext(
				FragmentComponentManager.createContextWrapper(layoutInflater, this));
	}

	@Override
	public final FragmentComponentManager componentManager() {
		// Double-checked locking: later calls skip the lock, and the inner check stops a second
		// manager from being built by a racing thread.
		if (injectedComponentManager == null) {
			synchronized (componentManagerLock) {
				if (injectedComponentManager == null) {
					injectedComponentManager = new FragmentComponentManager(this);
				}
			}
		}
		return injectedComponentManager;
	}

	public final void ensureContextWrapper() {
		// Runs its body only while the wrapper is null, keeping the wrapper and the flag in step
		// with the first base context seen.
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextGetFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(this,
				super.getDefaultViewModelProviderFactory());
	}

	@Override
	public final Context getContext() {
		if (super.getContext() == null && !contextGetFixDisabled) {
			return null;
		}
		ensureContextWrapper();
		return contextWrapper;
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails with IllegalStateException if an existing wrapper belongs to an activity other
		// than the one now attaching.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! "
						+ "Hilt Fragments should not be retained.");
		ensureContextWrapper();
		// Inject only once
		if (!injected) {
			injected = true;
			TvSelectEntryPoint entryPoint = (TvSelectEntryPoint) generatedComponent();
			TvChannelShowLiveSelectFragment fragment = (TvChannelShowLiveSelectFragment) UnsafeCasts.unsafeCast(this);
			entryPoint.getClass();
		}
	}
}
