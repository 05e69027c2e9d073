/*
 * Small deferred UI actions for the TV show-select screens, chosen by the kind passed at
 * construction and run against an untyped target. Kind 0 redraws the EPG adapter's selected row
 * and kind 1 clears its selection, each catching and logging any exception. Any other kind sets
 * the archive fragment's date list as active, without catching exceptions.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show;

import kotlin.jvm.internal.Intrinsics;

import channel.ui.EpgAdapter;

import j4.AppLog;
import logging.AppLogger;
public final class TvShowSafeTask implements Runnable {
    public final int kind;
    /**
     * Its real type depends on kind: an EpgAdapter for kinds 0 and 1, and the archive fragment
     * otherwise; a mismatch throws ClassCastException in run.
     */
    public final Object target;

    public TvShowSafeTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;

        switch (kind) {
            case 0: {
                EpgAdapter adapter = (EpgAdapter) target;
                try {
                    // Only the row at the current selectedPosition is rebound; the selection value
                    // itself is not changed.
                    adapter.notifyItemChanged(adapter.selectedPosition);
                    AppLogger.logInternal("🔧 EPG List: SAFE protection - restored selection", "/internal/message", "INTERNAL");
                } catch (Exception e) {
                    // Only the exception message is logged, and the runnable returns normally
                    // instead of propagating the exception to the code that runs it.
                    AppLog.error("❌ EPG List: Protection failed: ", e.getMessage());
                }
                return;
            }

            case 1: {
                EpgAdapter adapter = (EpgAdapter) target;
                int i = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
                try {
                    // -1 is passed as the no-selection position, matching the focus listener's
                    // rule that a selection exists only at 0 or above.
                    adapter.updateSelectedItem(-1);
                    AppLogger.logInternal("✅ EPG List: Selection cleared safely", "/internal/message", "INTERNAL");
                } catch (Exception e) {
                    AppLog.error("❌ EPG List: Selection clear failed: ", e.getMessage());
                }
                return;
            }

            default: {
                TvChannelShowArchiveSelectFragment frag = (TvChannelShowArchiveSelectFragment) target;
                int i = TvChannelShowArchiveSelectFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(frag, "this$0");
                // Unlike the kinds above, this branch is not wrapped in try/catch, so a failure
                // here propagates.
                frag.setActiveList(TvChannelShowArchiveSelectFragment.ActiveListType.DATES);
                AppLogger.logInternal("🎨 Archive: Initial visual state set - DATES bright, SHOWS dim", "/internal/message", "INTERNAL");
                return;
            }
        }
    }
}
