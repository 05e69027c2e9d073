/*
 * Each emission is cast, according to kind, to a player UI state and written into the target
 * fragment's player view. The ExoPlayer is attached when it changed, the title, elapsed and
 * remaining times and progress bar are filled, unused fields are hidden, the play/pause icon
 * follows the playing flag, the toolbar changes only on a difference, and the exit dialog opens
 * when the state asks. The series branch mirrors the movie branch but shows the episode number and
 * passes the fragment to showExitDialog. Both branches write to views, so emissions must arrive on
 * the main thread.
 */
package app.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.DefaultTimeBar;




import com.ixvoro.iptv.R;
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexMoviePlayerFragment;
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexElviTorFragment;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;


import kotlin.NoWhenBranchMatchedException;

import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;
import kotlin.coroutines.Continuation;

import playback.PlayerController;





import alterex.player.state.AlterexMoviePlayerUiStateModel;
import elvitor.AlterexElviTorUiState;

/**
 * Collects the movie and series players' emitted UI state (StateCollector's player cases).
 */
public final class PlayerStateCollector implements FlowCollector<Object> {
    /**
     * Chooses the branch: 2 is the movie player, any other value the series player (3). target must
     * match the type that branch casts to, or the cast throws.
     */
    public final int kind;
    /**
     * The fragment whose player view is updated; its type must match kind.
     */
    public final Object target;

    /**
     * Nothing is checked here; a wrong pairing of kind and target only fails at the first emit.
     */
    public PlayerStateCollector(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Every branch returns unit without suspending.
     */
    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        Unit unit = Unit.INSTANCE;

        switch (kind) {
            case 2:
                {
                    // A value of the other player's state type throws ClassCastException here.
                    alterex.player.state.AlterexMoviePlayerUiStateModel uiState2 = (alterex.player.state.AlterexMoviePlayerUiStateModel)value;

                    AlterexMoviePlayerFragment fragment2 = (AlterexMoviePlayerFragment)target;

                    IPTVPlayerView playerView2 = fragment2.iptvPlayerView;
                    // If the fragment's player view has not been assigned yet, this throws, so
                    // collection must start only after the view exists.
                    if (playerView2 == null) { Intrinsics.throwUninitializedPropertyAccessException("iptvPlayerView"); throw null; }

                    PlayerController player2 = uiState2.player;
                    // The player is attached only when it differs from the one the view holds, so
                    // repeated emissions don't set it up again. A null holder or ExoPlayer leaves
                    // the view's current player in place.
                    if (player2 != null) {
                        ExoPlayer exoPlayer2 = player2.getExoPlayer();
                        if (exoPlayer2 != null) {
                            // Intrinsics.areEqual is a null-tolerant equals, so a view with no
                            // player yet counts as different and gets set up.
                            Player currentPlayer = playerView2.getExoPlayerView().getPlayer();
                            if (!Intrinsics.areEqual(currentPlayer, exoPlayer2)) {
                                AppLogger.logEvent("\ud83d\udd27 AlterexMoviePlayerFragment: Setting up ExoPlayer", "/internal/message", "INTERNAL");
                                playerView2.setupExoPlayer(exoPlayer2);
                            } else {
                                AppLogger.logEvent("\ud83d\udd04 AlterexMoviePlayerFragment: ExoPlayer already attached, skipping", "/internal/message", "INTERNAL");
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
                    // Both times are shown as the state supplies them; no formatting happens here.
                    playerView2.getShowCurrPlayingTimePlayed().setText(uiState2.fromStartShowTime);
                    playerView2.getShowCurrPlayingTimeToPlay().setText(uiState2.toEndShowTime);
                    DefaultTimeBar timeBar2 = playerView2.getShowCurrPlayingTimeBar();
                    // The duration is fixed at 1000, so position reads in thousandths: a position
                    // of 250 draws a quarter-filled bar.
                    timeBar2.setDuration(1000L);
                    // Progress is passed unchanged, so the view model must already scale it to
                    // 0–1000.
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
                    // Zeros leave the top, right and bottom drawables empty; the icon sits at the
                    // start of the button.
                    playerView2.getShowPlayPauseBtn().setCompoundDrawablesWithIntrinsicBounds(iconRes2, 0, 0, 0);

                    boolean showTb2 = uiState2.toolBarVisibility;
                    // The toolbar is toggled and logged only when its visibility actually changes.
                    if (playerView2.toolbarVisible != showTb2) {
                        playerView2.setToolbarVisibility(showTb2);
                        AppLogger.log("\ud83d\udd04 AlterexMoviePlayerFragment: Toolbar visibility changed to " + showTb2);
                    }

                    // The dialog is opened from the state flag alone, with no check against what
                    // is on screen, so every emission with the flag set calls showExitDialog.
                    boolean backToChannels2 = uiState2.isShowExitDialog;
                    if (backToChannels2) {
                        fragment2.showExitDialog();
                    }

                    // Returning unit directly tells the flow the emission is finished without
                    // suspending.
                    return unit;
                }

            // Any kind other than 2 ends up here, so an unexpected kind is treated as the series
            // player.
            default:
                {
                    elvitor.AlterexElviTorUiState uiState3 = (elvitor.AlterexElviTorUiState)value;

                    AlterexElviTorFragment fragment3 = (AlterexElviTorFragment)target;

                    IPTVPlayerView playerView3 = fragment3.iptvPlayerView;
                    if (playerView3 == null) { Intrinsics.throwUninitializedPropertyAccessException("iptvPlayerView"); throw null; }

                    // The same attach rule as the movie branch: set up only when the view holds a
                    // different ExoPlayer.
                    PlayerController player3 = uiState3.player;
                    if (player3 != null) {
                        ExoPlayer exoPlayer3 = player3.getExoPlayer();
                        if (exoPlayer3 != null) {
                            Player currentPlayer = playerView3.getExoPlayerView().getPlayer();
                            if (!Intrinsics.areEqual(currentPlayer, exoPlayer3)) {
                                AppLogger.logEvent("\ud83d\udd27 AlterexElviTorFragment: Setting up ExoPlayer", "/internal/message", "INTERNAL");
                                playerView3.setupExoPlayer(exoPlayer3);
                            } else {
                                AppLogger.logEvent("\ud83d\udd04 AlterexElviTorFragment: ExoPlayer already attached, skipping", "/internal/message", "INTERNAL");
                            }
                        }
                    }

                    TextView title4 = playerView3.getChannelTitle();
                    title4.setText(uiState3.movieTittle);
                    // Clock, current time and both show titles are hidden as for a movie; the
                    // series number is handled below.
                    playerView3.getClockImage().setVisibility(8);
                    playerView3.getCurrentTime().setVisibility(8);
                    playerView3.getShowCurrPlayingTitle().setVisibility(8);
                    playerView3.getShowAfterCurrPlayingTitle().setVisibility(8);

                    TextView seriesNum3 = playerView3.getShowCurrPlayingSeriesNumber();
                    // The episode number comes straight from the state and replaces any previous
                    // text.
                    seriesNum3.setText(uiState3.currentEpisodeNumber);
                    // 0 is View.VISIBLE; unlike the movie branch, the series number is shown.
                    seriesNum3.setVisibility(0);

                    playerView3.getShowCurrPlayingTimePlayed().setText(uiState3.fromStartShowTime);
                    playerView3.getShowCurrPlayingTimeToPlay().setText(uiState3.toEndShowTime);

                    DefaultTimeBar timeBar3 = playerView3.getShowCurrPlayingTimeBar();
                    // The same 1000-unit scale as the movie branch; position is in thousandths.
                    timeBar3.setDuration(1000L);
                    // The time bar uses the same thousandths scale, so timeBarProgress must lie
                    // within 0–1000.
                    timeBar3.setPosition(uiState3.timeBarProgress);

                    boolean isPlaying3 = uiState3.isPlayerPlaying;
                    int iconRes3;
                    // The same icon rule as the movie branch.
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
                    // Comparing with the view's own toolbarVisible keeps repeated identical states
                    // from re-toggling or re-logging.
                    if (playerView3.toolbarVisible != showTb3) {
                        playerView3.setToolbarVisibility(showTb3);
                        AppLogger.log("\ud83d\udd04 AlterexElviTorFragment: Toolbar visibility changed to " + showTb3);
                    }

                    boolean backToChannels3 = uiState3.isShowExitDialog;
                    if (backToChannels3) {
                        // This branch passes the fragment to showExitDialog, unlike the movie
                        // branch's call without an argument.
                        fragment3.showExitDialog(fragment3);
                    }

                    return unit;
                }

        }
    }
}
