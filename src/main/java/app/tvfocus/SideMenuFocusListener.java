/*
 * Logs focus changes on side menu buttons and does nothing else: buttonId 0 logs under the sort
 * button label and every other id under the favourites label.
 */
package app.tvfocus;

import android.view.View;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import j4.AppLog;
/**
 * Focus change listener for side menu buttons
 */
public final class SideMenuFocusListener implements View.OnFocusChangeListener {

	public final int buttonId;

	public SideMenuFocusListener(final int buttonId) {
		this.buttonId = buttonId;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		switch (buttonId) {
			case 0: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				// hasFocus goes to the logger as a separate argument rather than joined into the
				// message.
				AppLog.debug(
						"🔍 Sort button: Focus changed - ", hasFocus);
				break;
			}
			default: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				AppLog.debug(
						"🔍 Favorites button: Focus changed - ", hasFocus);
				break;
			}
		}
	}
}
