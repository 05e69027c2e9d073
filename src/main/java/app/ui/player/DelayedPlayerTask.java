/*
 * Delayed Runnable that hides a player's toolbar; kind decides which view model the target is cast
 * to. The archive branch sets a toolbarVisible flow directly. The live, movie and series branches
 * each write a modified copy of the model's whole data state through a compareAndSet retry loop.
 * Every handled branch logs once before the change and once after it.
 */
package app.ui.player;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel;
import kotlinx.coroutines.flow.MutableStateFlow;

import liveplayer.ShowLivePlayerDataState;

import elvitor.AlterexElviTorDataState;

import logging.AppLogger;
import alterex.player.state.AlterexMoviePlayerDataStateModel;

public final class DelayedPlayerTask implements Runnable {

    /**
     * 0 means archive, 1 live TV, 2 movie and 3 series. Any other value makes run do nothing.
     */
    public final int kind;
    /**
     * This must be the view model that kind names. It is cast on every run, so a mismatch throws
     * ClassCastException.
     */
    public final Object target;

    public DelayedPlayerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TvChannelShowArchivePlayerViewModel viewModel =
                        (TvChannelShowArchivePlayerViewModel) this.target;
                // Throws if the task was built with a null target, before anything is logged.
                Intrinsics.checkNotNullParameter(viewModel, "this$0");

                AppLogger.logEvent(
                        "\u23f0 Archive: Toolbar hide timer TRIGGERED - hiding toolbar",
                        "/internal/message",
                        "INTERNAL"
                );

                // Unlike the other kinds, the archive model keeps toolbar visibility in a flow of
                // its own. Hiding it is therefore a single setValue rather than a state copy.
                viewModel.getToolbarVisible().setValue(Boolean.FALSE);

                // The seconds come from the model's configured delay, so 5000 ms logs 5. The other
                // kinds print a fixed 5 seconds whatever delay was used.
                AppLogger.log(
                        "\u23f0 Archive: Toolbar auto-hidden after "
                                + (viewModel.getToolbarHideDelayMs() / 1_000) + " seconds"
                );
                break;
            }

            case 1: {
                TvChannelShowLivePlayerViewModel target = (TvChannelShowLivePlayerViewModel) this.target;
                Intrinsics.checkNotNullParameter(target, "this$0");

                AppLogger.logEvent(
                        "\u23f0 Live TV: Timer executed - hiding toolbar",
                        "/internal/message",
                        "INTERNAL"
                );

                // Unlike kind 0, the change is written as a copy of the entire live player state.
                // Fields other than those the mask selects are carried over from the value just
                // read.
                MutableStateFlow state = target.getDataState();
                // Rebuilds from a fresh read until compareAndSet succeeds, so each attempt starts from the
                // latest state rather than a stale copy.
                while (true) {
                    Object oldValue = state.getValue();
                    // The last argument marks which copy() arguments keep their current values.
                    Object newValue = ShowLivePlayerDataState.copy$default(
                            (ShowLivePlayerDataState) oldValue,
                            null, null, null, null, null, null, false,
                            0, false, null, false, false,
                            100663295
                    );

                    // A failed compareAndSet means another writer changed the state after the
                    // read, so the loop reads again.
                    if (state.compareAndSet(oldValue, newValue)) {
                        break;
                    }
                }

                AppLogger.logEvent(
                        "\u23f0 Live TV: Toolbar auto-hidden after 5 seconds",
                        "/internal/message",
                        "INTERNAL"
                );
                break;
            }

            case 2: {
                AlterexMoviePlayerViewModel target = (AlterexMoviePlayerViewModel) this.target;
                Intrinsics.checkNotNullParameter(target, "this$0");

                AppLogger.logEvent(
                        "\u23f0 AlterexMoviePlayerViewModel: Timer expired - hiding toolbar",
                        "/internal/message",
                        "INTERNAL"
                );

                MutableStateFlow state = target.getDataState();
                while (true) {
                    Object oldValue = state.getValue();
                    // Same read-copy-compareAndSet pattern as kind 1. The mask differs because
                    // this state class has its own copy parameter list.
                    Object newValue = AlterexMoviePlayerDataStateModel.copy(
                            (AlterexMoviePlayerDataStateModel) oldValue,
                            null, null, false, null, false, null, null, null,
                            false, 32511
                    );

                    if (state.compareAndSet(oldValue, newValue)) {
                        break;
                    }
                }

                AppLogger.logEvent(
                        "\u23f0 Alterex: Toolbar auto-hidden after 5 seconds",
                        "/internal/message",
                        "INTERNAL"
                );
                break;
            }

            case 3: {
                AlterexElviTorViewModel target = (AlterexElviTorViewModel) this.target;
                Intrinsics.checkNotNullParameter(target, "this$0");

                AppLogger.logEvent(
                        "\u23f0 AlterexElviTorViewModel: Timer expired - hiding toolbar",
                        "/internal/message",
                        "INTERNAL"
                );

                MutableStateFlow state = target.getDataState();
                while (true) {
                    Object oldValue = state.getValue();
                    // Same pattern for the series state, again with a mask tied to that class's
                    // own copy signature.
                    Object newValue = AlterexElviTorDataState.copy$default(
                            (AlterexElviTorDataState) oldValue,
                            null, null, false, null, false, null, null, null,
                            0, 0, false, 130815
                    );

                    if (state.compareAndSet(oldValue, newValue)) {
                        break;
                    }
                }

                AppLogger.logEvent(
                        "\u23f0 Alterex Series: Toolbar auto-hidden after 5 seconds",
                        "/internal/message",
                        "INTERNAL"
                );
                break;
            }

            // Kinds 5 and up were other classes' runnables merged into this one (a Material side
            // sheet's settle step, a channel and a dropdown controller); no player code posts them.
            default:
                break;
        }
    }
}
