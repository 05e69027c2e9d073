/*
 * Routes clicks on the live select screen's side menu by buttonId: 0 opens the TV guide, 1 reveals
 * and focuses the sorting grid, 2 and 3 close the menu and return focus to the channel list, 3
 * first requesting a favourites sort, 4 opens the channel search dialog, and any other id re-sorts
 * by channel number. Focus returns go through the fragment's channelsRecyclerView, which must
 * already be set or the click throws. The sort and favourites branches catch exceptions and only
 * log them, so a failed click leaves the screen running.
 */
package app.tvfocus;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.framework.data.enums.TvSortType;
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import j4.AppLog;
import e4.SortEvent;
import search.SearchDialogFragment;

import logging.AppLogger;
/**
 * Click listener for side menu buttons
 */
public final class SideMenuClickListener implements View.OnClickListener {

	/**
	 * Chooses the branch in onClick; ids outside 0 to 4 fall to the default re-sort.
	 */
	public final int buttonId;
	public final TvChannelShowLiveSelectFragment fragment;

	public SideMenuClickListener(
			final TvChannelShowLiveSelectFragment fragment,
			final int buttonId
	) {
		this.buttonId = buttonId;
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		switch (buttonId) {
			case 0: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"🎯 TV Guide button clicked!",
						"/internal/message", "INTERNAL");
				fragment.openTvGuide();
				break;
			}
			case 1: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"🔄 Sort button CLICKED",
						"/internal/message",
						"INTERNAL");
				try {
					// sorting options grid
					View viewById = fragment.requireView().findViewById(
							2131428396
					);
					Intrinsics.checkNotNullExpressionValue(
							viewById,
							"requireView().findViewBy\u2026                        )"
					);
					VerticalGridView verticalGridView = (VerticalGridView) viewById;
					// 0 is View.VISIBLE; the grid is shown before its options are filled and
					// before it asks for focus, since a hidden view cannot take focus.
					verticalGridView.setVisibility(0);
					fragment.showSortingOptions();
					verticalGridView.requestFocus();
					AppLogger.logEvent(
							"✅ Sort options shown and focused",
							"/internal/message",
							"INTERNAL"
					);
				} catch(Exception e2) {
					// Any failure, such as requireView throwing because the fragment has no view,
					// is logged with its message and the click has no further effect.
					AppLog.error(
							"❌ Sort button: Error showing options: ", e2.getMessage());
				}
				break;
			}
			case 2: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"🔄 Display button clicked - display options not implemented",
						"/internal/message",
						"INTERNAL"
				);
				fragment.closeSideMenu();
				View channelsRecyclerView = fragment.channelsRecyclerView;
				// A null channel list throws the uninitialized-property exception, so this branch
				// must not run before the fragment has built its views.
				if (channelsRecyclerView == null) {
					Intrinsics.throwUninitializedPropertyAccessException("channelsRecyclerView");
					throw null;
				}
				channelsRecyclerView.requestFocus();
				break;
			}
			case 3: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"🔄 Favorites button CLICKED - starting favorites filter",
						"/internal/message",
						"INTERNAL"
				);
				try {
					// The sort event goes out before the menu closes and focus moves; if any step
					// throws, the later steps are skipped and the error is only logged.
					fragment.canAccessChannel(new SortEvent(TvSortType.FAVOURITES));
					fragment.closeSideMenu();
					View channelsRecyclerView = fragment.channelsRecyclerView;
					if (channelsRecyclerView == null) {
						Intrinsics.throwUninitializedPropertyAccessException("channelsRecyclerView");
						throw null;
					}
					channelsRecyclerView.requestFocus();
					AppLogger.logEvent(
							"✅ Favorites: Filter requested, side menu closed",
							"/internal/message",
							"INTERNAL"
					);
				} catch(Exception e3) {
					AppLog.error(
							"❌ Favorites: Error processing filter: ",
							e3.getMessage()
					);
				}
				break;
			}
			case 4: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"🔍 Search button CLICKED - opening search dialog",
						"/internal/message",
						"INTERNAL"
				);
				AppLogger.logEvent(
						"🔍 TV Select: Opening channel search dialog",
						"/internal/message",
						"INTERNAL"
				);
				fragment.closeSideMenu();
				SearchDialogFragment searchDialogFragment = new SearchDialogFragment();
				// The result key must match the one the dialog posts under, and request code 1
				// sends the result down SelectFragmentResultListener's search branch.
				searchDialogFragment.show(fragment.getParentFragmentManager(), "TvChannelSearchDialog");
				// With the fragment as lifecycle owner, results are delivered only while it is at
				// least started, and the listener is removed when it is destroyed.
				fragment.getParentFragmentManager().setFragmentResultListener(
						"tvChannelSearchDialog_Result",
						fragment,
						new SelectFragmentResultListener(1, fragment)
				);
				break;
			}
			default: {
				final int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
				Intrinsics.checkNotNullParameter(fragment, "this$0");
				AppLogger.logEvent(
						"📌 TV Select: User clicked return from empty favorites",
						"/internal/message",
						"INTERNAL"
				);
				// A null selected index falls back to 0, so the re-sort then targets the first
				// position.
				Number num = (Integer) fragment.getViewModel().getSelectedIndexState().getValue();
				if(num == null) {
					num = 0;
				}
				int intValue = num.intValue();
				fragment.getViewModel().applySort(intValue, TvSortType.NUMBER, false);
				break;
			}
		}
	}
}
