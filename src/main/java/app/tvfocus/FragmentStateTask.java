/*
 * Runnable that applies one deferred state change to a TvChannelShowLiveSelectFragment, chosen by
 * mode. Modes 0 and 1 clear the EPG display with an empty list. Modes 2 and 3 call
 * initializeEpgSelection. Mode 4 clears isUpdatingChannelList and logs, and any other value resets
 * isRestoringFocus if it is still set. ChannelListUpdateTask posts modes 2 and 3.
 */
package app.tvfocus;

import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowLiveSelectFragment;

import kotlin.collections.CollectionsKt;

import logging.AppLogger;

public final class FragmentStateTask implements Runnable {
    public final int mode;
    public final TvChannelShowLiveSelectFragment fragment;

    public FragmentStateTask(TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment, int i) {
        this.mode = i;
        this.fragment = tvChannelShowLiveSelectFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TvChannelShowLiveSelectFragment tvChannelShowLiveSelectFragment = this.fragment;
        switch (this.mode) {
            case 0:
                tvChannelShowLiveSelectFragment.updateEpgDisplay(CollectionsKt.emptyList());
                return;
            case 1:
                tvChannelShowLiveSelectFragment.updateEpgDisplay(CollectionsKt.emptyList());
                return;
            case 2:
                tvChannelShowLiveSelectFragment.initializeEpgSelection();
                return;
            case 3:
                tvChannelShowLiveSelectFragment.initializeEpgSelection();
                return;
            case 4:
                // Resets the flag unconditionally; the matching set happens outside these classes.
                tvChannelShowLiveSelectFragment.isUpdatingChannelList = false;
                AppLogger.logEvent("✅ Fragment: Channel list update completed", "/internal/message", "INTERNAL");
                return;
            default:
                // Fallback in case the focus restoration never completed
                if (tvChannelShowLiveSelectFragment.isRestoringFocus) {
                    // Resets and logs only when the flag is still set, so after FocusRestoreTask
                    // has cleared it this task does nothing.
                    tvChannelShowLiveSelectFragment.isRestoringFocus = false;
                    AppLogger.logEvent("✅ TV Select: Auto-focus enabled (fallback reset)", "/internal/message", "INTERNAL");
                    return;
                }
                return;
        }
    }
}
