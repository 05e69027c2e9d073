/*
 * Handles results posted back to a select screen, with requestCode choosing how the stored
 * fragment is treated. Code 0 casts it to the archive screen and moves its view model's program
 * index to the show whose title and start time match the result; any other code casts it to the
 * live screen and forwards the returned search query as a search event. The casts are unchecked,
 * so the code given at construction must match the fragment type.
 */
package app.tvfocus;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO;
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowArchiveSelectFragment;
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel;

import java.util.Iterator;

import app.tvarchive.ArchiveSelectState;

import logging.AppLogger;
/**
 * Fragment result listener for the TV channel select screens.
 */
public final class SelectFragmentResultListener implements FragmentResultListener {

	/**
	 * 0 picks the archive branch; every other value, such as the 1 used by SideMenuClickListener,
	 * takes the live search branch.
	 */
	public final int requestCode;
	public final Fragment fragment;

	public SelectFragmentResultListener(int requestCode, Fragment fragment) {
		this.requestCode = requestCode;
		this.fragment = fragment;
	}

	@Override
	public void onFragmentResult(String requestKey, Bundle result) {
		switch (requestCode) {
			case 0:
				// Select the archive show matching the returned title and start time
				TvChannelShowArchiveSelectFragment archiveFragment = (TvChannelShowArchiveSelectFragment) fragment;
				int i2 = TvChannelShowArchiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(archiveFragment, "this$0");
				Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
				// A missing title becomes an empty string, so it only matches shows whose title is
				// empty; a missing start time reads as 0.
				String string2 = result.getString("EXTRA_CURRENT_SHOW_TITTLE");
				if (string2 == null) {
					string2 = "";
				}
				long j = result.getLong("EXTRA_CURRENT_SHOW_START_TIMESTAMP");
				TvChannelShowArchiveSelectViewModel viewModel = archiveFragment.getViewModel();
				// Linear search over the EPG list in the view model's current state; i3 counts
				// positions and becomes -1 when the iterator runs out. E.g. with shows A at 1000
				// and B at 2000 and a result of B with 2000, the loop stops at i3 = 1.
				Iterator<TvShowDTO> it = ((ArchiveSelectState) viewModel.getMutableState().getValue()).getEpgForDate().iterator();
				int i3 = 0;
				while (true) {
					if (!it.hasNext()) {
						i3 = -1;
						break;
					}
					int i4 = i3 + 1;
					TvShowDTO next = it.next();
					boolean areEqual = Intrinsics.areEqual(next.getTitle(), string2);
					boolean z = next.getStartTime() == j;
					if (areEqual && z) {
						break;
					}
					i3 = i4;
				}
				// -1 means no show matched, so the current selection is left unchanged.
				if (i3 >= 0) {
					viewModel.setProgramIndex(i3);
				}
				break;
			default:
				// Handle search result for live select fragment
				TvChannelShowLiveSelectFragment liveFragment = (TvChannelShowLiveSelectFragment) fragment;
				int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(liveFragment, "this$0");
				Intrinsics.checkNotNullParameter(requestKey, "<anonymous parameter 0>");
				// Here the empty-string fallback comes from the two-argument getString, and an
				// empty query is still sent as a search event.
				String string = result.getString("tvChannelSearchQuery", "");
				AppLogger.logDebug("🔍 TV Select: Search query received: '" + string + "'");
				Intrinsics.checkNotNullExpressionValue(string, "searchQuery");
				liveFragment.canAccessChannel(new e4.SearchEvent(string));
				break;
		}
	}
}
