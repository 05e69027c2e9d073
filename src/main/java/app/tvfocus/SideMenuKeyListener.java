/*
 * Handles remote-control keys on the live select screen's side menu buttons, logging every event
 * first. Only key-down events are acted on: left pops the parent back stack, right closes the menu
 * and moves focus to the channel list, and both return true to consume the key. Up, down, center,
 * enter and all other keys return false, so the framework performs its own focus moves and click
 * dispatch, which is how SideMenuClickListener receives center and enter presses.
 */
package app.tvfocus;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import logging.AppLogger;
/**
 * Key event listener for side menu buttons
 */
public final class SideMenuKeyListener implements View.OnKeyListener {

	public final TvChannelShowLiveSelectFragment fragment;

	public SideMenuKeyListener(final TvChannelShowLiveSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		// The log line is built for every event, key-up included, before the action is checked.
		final String str = "🔍 Side menu button: Key event - keyCode=" + keyCode + 
				", action=" + event.getAction() + ", focused=" + v.isFocused() + 
				", button=" + v.getClass().getSimpleName();
		AppLogger.logDebug(str);

		// Key-up events skip the switch and return false, so the up half of a consumed left or
		// right press still reaches the view's default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					AppLogger.logEvent(
							"🔄 Side menu: DPAD_UP/DOWN - allowing navigation between buttons",
							"/internal/message", "INTERNAL");
					// Allow normal navigation between buttons
					return false; // Let the system handle navigation
				}
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					AppLogger.logEvent(
							"🔄 Side menu: DPAD_LEFT - going back to main menu",
							"/internal/message", "INTERNAL");
					// Go back to main menu
					fragment.getParentFragmentManager().popBackStack();
					return true; // Consume event
				}
				case KeyEvent.KEYCODE_DPAD_RIGHT: {
					AppLogger.logEvent(
							"🔄 Side menu: DPAD_RIGHT - closing menu and returning to channels",
							"/internal/message", "INTERNAL");
					// Close side menu and return focus to channels
					fragment.closeSideMenu();
					View channelsRecyclerView = fragment.channelsRecyclerView;
					if (channelsRecyclerView == null) {
						// Throws if the channel list is not yet set, after the menu has already
						// been closed.
						Intrinsics.throwUninitializedPropertyAccessException("channelsRecyclerView");
						throw null;
					}
					channelsRecyclerView.requestFocus();
					AppLogger.logEvent(
							"✅ Side menu: Closed and focus returned to channels",
							"/internal/message", "INTERNAL");
					return true; // Consume event
				}
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER: {
					AppLogger.logEvent(
							"🔄 Side menu: ENTER pressed - allowing onClick",
							"/internal/message", "INTERNAL");
					// Let the default click handling work
					return false; // Don't consume, let onClick handle it
				}
				default: {
					AppLogger.logDebug(
							"🔍 Side menu: Ignoring keyCode=" + keyCode);
					return false; // Don't consume other keys
				}
			}
		}

		return false;
	}
}
