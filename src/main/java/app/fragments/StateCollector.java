/*
 * Applies each value that a flow emits to one screen, chosen by the kind fixed at construction.
 * Kind 0 fills a show-info view, and kind 1 rebuilds the show and date lists of
 * TvChannelShowArchiveSelectFragment. Kinds 2 and 3 are handed to a new PlayerStateCollector. Any
 * other kind treats the value as a channel position for StartupFragmentChannelViewModel. target is
 * cast to whatever type the chosen branch expects, so kind and target must match or the cast
 * throws ClassCastException.
 */
package app.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.h_2;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;

import tv.guide.adapters.ArchiveAdapter;

import adapters.DateListAdapter;

import callbacks.IndexedCallback;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;
import com.ixvoro.iptv.presentation.fragments.tv.select_show.TvChannelShowArchiveSelectFragment;
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexMoviePlayerFragment;
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexElviTorFragment;
import com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel;

import epg.EpgShowState;
import epg.dto.TvChannelTvShowDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.ui.layout.ListenerRegistry;

import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import playback.PlayerController;

import qb.n_2;

import strings.StringBuilders;

import util.Diagnostics;

import views.ViewGroups;

import app.tvarchive.ArchiveSelectItem;
import alterex.player.state.AlterexMoviePlayerUiStateModel;
import elvitor.AlterexElviTorUiState;

/**
 * Collects emitted UI state; kind selects which screen the target belongs to.
 */
public final class StateCollector implements FlowCollector<Object> {
    /**
     * Values 0 to 3 each have their own branch; every other value falls to the default branch.
     */
    public final int kind;
    public final Object target;

    public StateCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        n_2 unit = n_2.a;

        switch (kind) {
            case 0: {
                {
                    // The value must be an EpgShowState. An empty title is shown as N/A, and
                    // progress is shown as its decimal string.
                    EpgShowState epgModel = (EpgShowState)value;

                    View itemView = (View)target;

                    ((TextView)itemView.findViewById(R.id.show_title_text_view)).setText(epgModel.title.length() == 0 ? "N/A" : epgModel.title);
                    ((TextView)itemView.findViewById(R.id.show_time_text_view)).setText(epgModel.time);
                    ((TextView)itemView.findViewById(R.id.epg_progress_text_view)).setText(String.valueOf(epgModel.progress));
                    ((TextView)itemView.findViewById(R.id.show_description_text_view)).setText(epgModel.description);
                    ((TextView)itemView.findViewById(R.id.show_time_passed_text_view)).setText(epgModel.timePassed);

                    return unit;
                }
            }

            case 1:
                {
                    ArchiveSelectItem uiState = (ArchiveSelectItem)value;

                    TvChannelShowArchiveSelectFragment fragment = (TvChannelShowArchiveSelectFragment)target;

                    ArchiveAdapter adapter = fragment.showListAdapter;
                    // throwUninitialized reports the unset field by name; the throw null after it
                    // ends the branch with a NullPointerException should that call return. The
                    // same pattern guards each fragment field below.
                    if (adapter == null) { Diagnostics.throwUninitialized("showListAdapter"); throw null; }
                    List fresh = uiState.timetable;
                    Diagnostics.checkNotNull(fresh, "timetable");
                    // Shows are deduplicated on a key built from the title, an underscore and the
                    // start time; the first show with each key is kept and list order is
                    // preserved. For example, two entries titled News with the same start time
                    // give one key, so one is kept and the log reports original 2, unique 1.
                    java.util.HashSet seen = new java.util.HashSet();
                    ArrayList distinct = new ArrayList();
                    for (Object item : fresh) {
                        TvChannelTvShowDTO show = (TvChannelTvShowDTO)item;
                        if (seen.add(StringBuilders.concat(show.title, "_").append(show.startTime).toString())) {
                            distinct.add(item);
                        }
                    }
                    Diagnostics.log("\ud83d\udcfa Archive Adapter: updateShowTvData - original: " + fresh.size() + ", unique: " + distinct.size());
                    // Selection flags on the outgoing items are cleared before the list is
                    // replaced, and selectedIndex is reset to -1, so the new timetable starts with
                    // nothing selected.
                    Iterator it = adapter.items.iterator();
                    while (it.hasNext()) {
                        ((TvChannelTvShowDTO)it.next()).selected = false;
                    }
                    adapter.items = distinct;
                    adapter.selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                    // Selection and focus are changed only when the state names a show index;
                    // otherwise the new items stay unselected.
                    Number selectedDatePos = uiState.selectedShowIndex;

                    if (selectedDatePos != null) {
                        int pos = selectedDatePos.intValue();
                        VerticalGridView dateList = fragment.dateList;
                        if (dateList == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                        boolean dateListFocused = false;
                        Iterator children = ViewGroups.children(dateList).iterator();
                        while (children.hasNext()) {
                            if (((View)children.next()).hasFocus()) {
                                dateListFocused = true;
                                break;
                            }
                        }
                        // No date item holds focus, so move it to the show list
                        if (!dateListFocused) {
                            View showList = fragment.showList;
                            if (showList == null) { Diagnostics.throwUninitialized("showList"); throw null; }
                            showList.requestFocus();
                        }
                        // Every attached date row is deactivated; getChildCount counts only the
                        // child views currently attached to the grid.
                        VerticalGridView dl = fragment.dateList;
                        if (dl == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                        int childCount = dl.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            VerticalGridView dl2 = fragment.dateList;
                            if (dl2 == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                            View child = dl2.getChildAt(i);
                            if (child != null) child.setActivated(false);
                        }
                        ArchiveAdapter a = fragment.showListAdapter;
                        if (a == null) { Diagnostics.throwUninitialized("showListAdapter"); throw null; }
                        // The selected flag is rewritten on every item, so only the item at pos is
                        // marked and an out-of-range pos marks none. The old row is redrawn only
                        // when it was a real index that differs from pos and is inside the list,
                        // while the row at pos is always redrawn.
                        int oldIndex = a.selectedIndex;
                        a.selectedIndex = pos;
                        int i2 = 0;
                        Iterator it2 = a.items.iterator();
                        while (it2.hasNext()) {
                            ((TvChannelTvShowDTO)it2.next()).selected = i2 == a.selectedIndex;
                            i2++;
                        }
                        if (oldIndex != -1 && oldIndex != a.selectedIndex && oldIndex < a.items.size()) {
                            a.notifyItemChanged(oldIndex);
                        }
                        a.notifyItemChanged(a.selectedIndex);
                    }

                    // The date list is refreshed from the state's dates on every emission, whether
                    // or not a show index was given, with a callback carrying the selected date
                    // index and the fragment.
                    DateListAdapter dateListAdapter = fragment.dateListAdapter;
                    if (dateListAdapter == null) {
                    Diagnostics.throwUninitialized("dateListAdapter");
                    throw null;
                }
                ((ListenerRegistry)dateListAdapter.registry).register(uiState.dates, new IndexedCallback(uiState.selectedDateIndex, 4, fragment));

                    h_2 gridView1 = fragment.dateList;
                    if (gridView1 == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                    gridView1.k0(uiState.selectedDateIndex);

                    TextView textView = fragment.footerDescriptionTextView;
                    if (textView == null) { Diagnostics.throwUninitialized("footerDescriptionTextView"); throw null; }
                    // Footer text is replaced on every emission, so a state with an empty
                    // description clears the previous one.
                    textView.setText(uiState.footerDescription);

                    // Exit is handled last, after the lists and footer have been updated from the
                    // same state.
                    if (uiState.exitRequested) {
                        TvChannelShowArchiveSelectFragment.handleExitRequest(fragment);
                    }

                    return unit;
                }

            case 2:
            case 3:
                // Each emission creates a new PlayerStateCollector with the same kind and target,
                // and its result is returned unchanged.
                return new PlayerStateCollector(kind, target).emit(value, continuation);

            default:
                {
                    // The default branch expects an Integer; a null position is ignored and
                    // nothing changes.
                    Integer liveTvChannelPosition = (Integer)value;

                    if (liveTvChannelPosition != null) {
                        StartupFragmentChannelViewModel fragment4 = (StartupFragmentChannelViewModel)target;

                        StartupFragmentChannelViewModel.applyChannelPosition(fragment4, liveTvChannelPosition);
                    }

                    return unit;
                }
        }
    }
}
