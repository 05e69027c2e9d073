package app.tvplayer;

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

/**
 * Hilt base for TvChannelShowLivePlayerFragment. It supplies the component manager, the wrapped
 * context and the view model factory.
 */
public abstract class HiltLivePlayerFragment extends Fragment implements GeneratedComponentManagerHolder {

	public ContextWrapper						contextWrapper;

	public boolean								contextGetFixDisabled;

	public volatile FragmentComponentManager	injectedComponentManager;

	public final Object						componentManagerLock							= new Object();

	/**
	 * Shared by both onAttach overloads, so injection runs at most once per instance.
	 */
	public boolean								injected								= false;

	@Override
	public final void onAttach(final Context context) {
		// super.onAttach(context) can itself call onAttach(Activity), which then injects. The flag
		// stops this method from repeating that work.
		super.onAttach(context);
		ensureContextWrapper();
		// Inject only once
		if (!injected) {
			injected = true;
			LivePlayerFragmentEntryPoint entryPoint = (LivePlayerFragmentEntryPoint) generatedComponent();
			entryPoint.getClass();
		}
	}

	@Override
	public final LayoutInflater onGetLayoutInflater(final Bundle savedInstanceState) {
		LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through this inflater get the Hilt context wrapper instead of the plain
		// host context.
		return layoutInflater.cloneInContext(
				FragmentComponentManager.createContextWrapper(layoutInflater, this));
	}

	@Override
	public final FragmentComponentManager componentManager() {
		// Double-checked locking. The field is volatile so a thread that skips the lock never sees
		// a half-built manager.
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
		if (contextWrapper == null) {
			contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			// Read once together with the wrapper and never refreshed afterwards.
			contextGetFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Wraps the default factory so Hilt can create injected view models for this fragment.
		return DefaultViewModelFactories.getFragmentFactory(this,
				super.getDefaultViewModelProviderFactory());
	}

	@Override
	public final Context getContext() {
		// After detach this returns null, like Fragment.getContext. When the fix flag is disabled,
		// the earlier wrapper is returned instead.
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
		// The wrapper keeps the first activity. Attaching again to a different one fails here
		// rather than silently using the old context.
		Preconditions.checkState(
				contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
				"onAttach called multiple times with different Context! "
						+ "Hilt Fragments should not be retained.");
		ensureContextWrapper();
		// Inject only once
		if (!injected) {
			injected = true;
			LivePlayerFragmentEntryPoint entryPoint = (LivePlayerFragmentEntryPoint) generatedComponent();
			entryPoint.getClass();
		}
	}
}
