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

import kotlinx.coroutines.flow.e_2;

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
public final class StateCollector implements e_2 {
    /**
     * Chooses the branch in c: 0 is an EPG item view, 1 the archive select fragment, 2 the movie
     * player, 3 the series player, and any other value the startup channel position. target must
     * match the type that branch casts to, or the cast throws.
     */
    public final int kind;
    public final Object target;

    public StateCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every branch returns unit without suspending.
     */
    @Override
    public Object c(Object value, ub.c_2 continuation) {
        n_2 unit = n_2.a;

        switch (kind) {
            case 0: {
                {
                    EpgShowState epgModel = (EpgShowState)value;

                    // An empty title is shown as "N/A"; progress is shown as its decimal string.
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
                    if (adapter == null) { Diagnostics.throwUninitialized("showListAdapter"); throw null; }
                    List fresh = uiState.timetable;
                    Diagnostics.checkNotNull(fresh, "timetable");
                    // Deduplicates by title plus start time and keeps the first one in list order:
                    // two shows titled "News" with startTime 1200 both give "News_1200", so only
                    // the first is shown.
                    java.util.HashSet seen = new java.util.HashSet();
                    ArrayList distinct = new ArrayList();
                    for (Object item : fresh) {
                        TvChannelTvShowDTO show = (TvChannelTvShowDTO)item;
                        if (seen.add(StringBuilders.concat(show.title, "_").append(show.startTime).toString())) {
                            distinct.add(item);
                        }
                    }
                    Diagnostics.log("\ud83d\udcfa Archive Adapter: updateShowTvData - original: " + fresh.size() + ", unique: " + distinct.size());
                    // Clears the flag on the outgoing items before the list is swapped. The same
                    // objects carried over into the new list therefore also start unselected.
                    Iterator it = adapter.items.iterator();
                    while (it.hasNext()) {
                        ((TvChannelTvShowDTO)it.next()).selected = false;
                    }
                    adapter.items = distinct;
                    adapter.selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                    Number selectedDatePos = uiState.selectedShowIndex;

                    // With a null index the list stays unselected after the reset above.
                    if (selectedDatePos != null) {
                        int pos = selectedDatePos.intValue();
                        VerticalGridView dateList = fragment.dateList;
                        if (dateList == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                        // Focus moves to the show list only when no date row holds it, so a user
                        // moving through dates keeps focus there.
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
                        VerticalGridView dl = fragment.dateList;
                        if (dl == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                        int childCount = dl.getChildCount();
                        // Only the date rows currently attached as children are deactivated.
                        for (int i = 0; i < childCount; i++) {
                            VerticalGridView dl2 = fragment.dateList;
                            if (dl2 == null) { Diagnostics.throwUninitialized("dateList"); throw null; }
                            View child = dl2.getChildAt(i);
                            if (child != null) child.setActivated(false);
                        }
                        ArchiveAdapter a = fragment.showListAdapter;
                        if (a == null) { Diagnostics.throwUninitialized("showListAdapter"); throw null; }
                        int oldIndex = a.selectedIndex;
                        a.selectedIndex = pos;
                        int i2 = 0;
                        Iterator it2 = a.items.iterator();
                        // Exactly the item at pos gets selected = true; every other item is
                        // cleared.
                        while (it2.hasNext()) {
                            ((TvChannelTvShowDTO)it2.next()).selected = i2 == a.selectedIndex;
                            i2++;
                        }
                        // The previous row is redrawn only if it was a real, different and
                        // in-range index.
                        if (oldIndex != -1 && oldIndex != a.selectedIndex && oldIndex < a.items.size()) {
                            a.notifyItemChanged(oldIndex);
                        }
                        a.notifyItemChanged(a.selectedIndex);
                    }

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
                    textView.setText(uiState.footerDescription);

                    // The exit request is handled only after the lists and footer have been
                    // updated for this state.
                    if (uiState.exitRequested) {
                        TvChannelShowArchiveSelectFragment.handleExitRequest(fragment);
                    }

                    return unit;
                }

            case 2:
                {
                    alterex.player.state.AlterexMoviePlayerUiStateModel uiState2 = (alterex.player.state.AlterexMoviePlayerUiStateModel)value;

                    AlterexMoviePlayerFragment fragment2 = (AlterexMoviePlayerFragment)target;

                    IPTVPlayerView playerView2 = fragment2.iptvPlayerView;
                    if (playerView2 == null) { Diagnostics.throwUninitialized("iptvPlayerView"); throw null; }

                    PlayerController player2 = uiState2.player;
                    // The player is attached only when it differs from the one the view holds, so
                    // repeated emissions don't set it up again. A null holder or ExoPlayer leaves
                    // the view's current player in place.
                    if (player2 != null) {
                        ExoPlayer exoPlayer2 = player2.getExoPlayer();
                        if (exoPlayer2 != null) {
                            Player currentPlayer = playerView2.getExoPlayerView().getPlayer();
                            if (!Diagnostics.areEqual(currentPlayer, exoPlayer2)) {
                                Diagnostics.report("\ud83d\udd27 AlterexMoviePlayerFragment: Setting up ExoPlayer", "/internal/message", "INTERNAL");
                                playerView2.setupExoPlayer(exoPlayer2);
                            } else {
                                Diagnostics.report("\ud83d\udd04 AlterexMoviePlayerFragment: ExoPlayer already attached, skipping", "/internal/message", "INTERNAL");
                            }
                        }
                    }

                    TextView title2 = playerView2.getChannelTitle();
                    title2.setText(uiState2.movieTitle);
                    // 8 is View.GONE: the clock, the time and the show fields are hidden for a
                    // movie.
                    playerView2.getClockImage().setVisibility(8);
                    playerView2.getCurrentTime().setVisibility(8);
                    playerView2.getShowCurrPlayingSeriesNumber().setVisibility(8);
                    playerView2.getShowCurrPlayingTitle().setVisibility(8);
                    playerView2.getShowAfterCurrPlayingTitle().setVisibility(8);
                    playerView2.getShowCurrPlayingTimePlayed().setText(uiState2.fromStartShowTime);
                    playerView2.getShowCurrPlayingTimeToPlay().setText(uiState2.toEndShowTime);
                    DefaultTimeBar timeBar2 = playerView2.getShowCurrPlayingTimeBar();
                    // The duration is fixed at 1000, so position reads in thousandths: a position
                    // of 250 draws a quarter-filled bar.
                    timeBar2.setDuration(1000L);
                    timeBar2.setPosition(uiState2.timeBarProgress);

                    boolean isPlaying2 = uiState2.isPlayerPlaying;
                    int iconRes2;
                    if (isPlaying2) {
                        // The icon names the current state: state_play while playing, state_pause
                        // otherwise.
                        iconRes2 = R.drawable.state_play;
                    } else {
                        if (isPlaying2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        iconRes2 = R.drawable.state_pause;
                    }
                    playerView2.getShowPlayPauseBtn().setCompoundDrawablesWithIntrinsicBounds(iconRes2, 0, 0, 0);

                    boolean showTb2 = uiState2.toolBarVisibility;
                    // The toolbar is toggled and logged only when its visibility actually changes.
                    if (playerView2.toolbarVisible != showTb2) {
                        playerView2.setToolbarVisibility(showTb2);
                        Diagnostics.log("\ud83d\udd04 AlterexMoviePlayerFragment: Toolbar visibility changed to " + showTb2);
                    }

                    boolean backToChannels2 = uiState2.isShowExitDialog;
                    if (backToChannels2) {
                        fragment2.showExitDialog();
                    }

                    return unit;
                }

            case 3:
                {
                    elvitor.AlterexElviTorUiState uiState3 = (elvitor.AlterexElviTorUiState)value;

                    AlterexElviTorFragment fragment3 = (AlterexElviTorFragment)target;

                    IPTVPlayerView playerView3 = fragment3.iptvPlayerView;
                    if (playerView3 == null) { Diagnostics.throwUninitialized("iptvPlayerView"); throw null; }

                    PlayerController player3 = uiState3.player;
                    if (player3 != null) {
                        ExoPlayer exoPlayer3 = player3.getExoPlayer();
                        if (exoPlayer3 != null) {
                            Player currentPlayer = playerView3.getExoPlayerView().getPlayer();
                            if (!Diagnostics.areEqual(currentPlayer, exoPlayer3)) {
                                Diagnostics.report("\ud83d\udd27 AlterexElviTorFragment: Setting up ExoPlayer", "/internal/message", "INTERNAL");
                                playerView3.setupExoPlayer(exoPlayer3);
                            } else {
                                Diagnostics.report("\ud83d\udd04 AlterexElviTorFragment: ExoPlayer already attached, skipping", "/internal/message", "INTERNAL");
                            }
                        }
                    }

                    TextView title4 = playerView3.getChannelTitle();
                    title4.setText(uiState3.movieTittle);
                    playerView3.getClockImage().setVisibility(8);
                    playerView3.getCurrentTime().setVisibility(8);
                    playerView3.getShowCurrPlayingTitle().setVisibility(8);
                    playerView3.getShowAfterCurrPlayingTitle().setVisibility(8);

                    TextView seriesNum3 = playerView3.getShowCurrPlayingSeriesNumber();
                    seriesNum3.setText(uiState3.currentEpisodeNumber);
                    // 0 is View.VISIBLE; unlike the movie branch, the series number is shown.
                    seriesNum3.setVisibility(0);

                    playerView3.getShowCurrPlayingTimePlayed().setText(uiState3.fromStartShowTime);
                    playerView3.getShowCurrPlayingTimeToPlay().setText(uiState3.toEndShowTime);

                    DefaultTimeBar timeBar3 = playerView3.getShowCurrPlayingTimeBar();
                    // The same 1000-unit scale as the movie branch; position is in thousandths.
                    timeBar3.setDuration(1000L);
                    timeBar3.setPosition(uiState3.timeBarProgress);

                    boolean isPlaying3 = uiState3.isPlayerPlaying;
                    int iconRes3;
                    if (isPlaying3) {
                        iconRes3 = R.drawable.state_play;
                    } else {
                        if (isPlaying3) {
                            throw new NoWhenBranchMatchedException();
                        }
                        iconRes3 = R.drawable.state_pause;
                    }
                    playerView3.getShowPlayPauseBtn().setCompoundDrawablesWithIntrinsicBounds(iconRes3, 0, 0, 0);

                    boolean showTb3 = uiState3.toolBarVisibility;
                    if (playerView3.toolbarVisible != showTb3) {
                        playerView3.setToolbarVisibility(showTb3);
                        Diagnostics.log("\ud83d\udd04 AlterexElviTorFragment: Toolbar visibility changed to " + showTb3);
                    }

                    boolean backToChannels3 = uiState3.isShowExitDialog;
                    if (backToChannels3) {
                        fragment3.showExitDialog(fragment3);
                    }

                    return unit;
                }

            default:
                {
                    // A null position is ignored; otherwise it is applied to the startup view
                    // model.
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
