/*
 * Reacts to focus changes on three lists of the TV show-select screens, chosen by the type passed
 * at construction. Types 0 and 1 treat the fragment as the archive screen and, when focus is
 * gained, mark the show list or the date list as active. Any other type treats it as the live
 * screen's programme guide. On gain, it auto-selects the current live programme if nothing is
 * selected yet. On loss, it posts a task that clears the selection.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.Fragment;

import channel.ui.EpgAdapter;

import epg.dto.TvChannelTvShowDTO;

import logging.AppLogger;
public final class TvShowFocusListener implements View.OnFocusChangeListener {
    public final int type;
    /**
     * Stored as a plain Fragment and cast per type, so the type must match the fragment's class or
     * the cast throws ClassCastException.
     */
    public final Fragment fragment;

    public TvShowFocusListener(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int type = this.type;
        Fragment fragment = this.fragment;
        TvChannelShowArchiveSelectFragment frag;
        TvChannelShowLiveSelectFragment liveFrag;
        switch (type) {
            case 0:
                frag = (TvChannelShowArchiveSelectFragment) fragment;
                int i = TvChannelShowArchiveSelectFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(frag, "this$0");
                // Losing focus does nothing for the archive lists; only a gain changes the active
                // list.
                if (hasFocus) {
                    frag.setActiveList(TvChannelShowArchiveSelectFragment.ActiveListType.SHOWS);
                    AppLogger.logInternal("✅ Archive: SHOW list got focus", "/internal/message", "INTERNAL");
                }
                return;

            case 1:
                frag = (TvChannelShowArchiveSelectFragment) fragment;
                int j = TvChannelShowArchiveSelectFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(frag, "this$0");
                if (hasFocus) {
                    frag.setActiveList(TvChannelShowArchiveSelectFragment.ActiveListType.DATES);
                    AppLogger.logInternal("✅ Archive: DATE list got focus", "/internal/message", "INTERNAL");
                }
                return;

            default:
                liveFrag = (TvChannelShowLiveSelectFragment) fragment;
                int k = TvChannelShowLiveSelectFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveFrag, "this$0");
                if (hasFocus) {
                    AppLogger.logInternal("🔄 EPG List: Gained focus - initializing selection", "/internal/message", "INTERNAL");
                    // The guard below skips auto-selection when there is no adapter, when a
                    // position is already selected (0 or more), or when the list is empty.
                    EpgAdapter adapter = liveFrag.getEpgAdapter();
                    // Only select when nothing is selected yet and the list has items
                    if (adapter == null || adapter.selectedPosition >= 0 || adapter.items.size() <= 0)
                        return;

                    int liveIndex = liveFrag.findCurrentLiveProgramIndex(adapter);
                    // A negative result means no live programme was found, so the first item is
                    // chosen; for example, -1 becomes 0.
                    if (liveIndex < 0) liveIndex = 0;
                    // The position field is set before updateSelectedItem, and the same index is
                    // then used to read the programme whose description is shown.
                    adapter.selectedPosition = liveIndex;
                    adapter.updateSelectedItem(liveIndex);

                    TvChannelTvShowDTO selectedProgram = adapter.getItem(liveIndex);
                    liveFrag.updateProgramDescription(selectedProgram);
                    AppLogger.log("✅ EPG List: Auto-selected program at position " + liveIndex + ": " + selectedProgram.title);

                } else {
                    AppLogger.logInternal("🔄 EPG List: Lost focus - clearing selection", "/internal/message", "INTERNAL");
                    EpgAdapter adapter = liveFrag.getEpgAdapter();
                    // Clearing is only scheduled when a selection exists, that is, when
                    // selectedPosition is 0 or more.
                    if (adapter != null && adapter.selectedPosition >= 0) {
                        View gridView = liveFrag.showListGridView;
                        // showListGridView is an uninitialized Kotlin lateinit property until set;
                        // the helper throws, so the following throw is never reached.
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("showListGridView");
                            throw null;
                        }
                        // View.post queues the clear on the UI thread's message queue, so it runs
                        // after the current focus callback returns rather than inside it.
                        gridView.post(
                                new TvShowSafeTask(1, adapter));
                    }
                }
                return;
        }
    }
}
