package app.ui.player;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel;
import com.google.android.material.sidesheet.SideSheetBehavior;

import controls.ChannelController;
import controls.DropdownController;

import drag.DragHelper;

import kotlinx.coroutines.flow.y_2;

import liveplayer.ShowLivePlayerDataState;

import elvitor.AlterexElviTorDataState;

import sheet.SheetSettleTracker;

import logging.AppLogger;
import alterex.player.state.AlterexMoviePlayerDataStateModel;

/**
 * A delayed action whose kind picks both the work and the type that target must have. A mismatched
 * target fails the cast.
 */
public final class DelayedPlayerTask implements Runnable {

    public final int kind;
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
                Intrinsics.checkNotNullParameter(viewModel, "this$0");

                AppLogger.logEvent(
                        "\u23f0 Archive: Toolbar hide timer TRIGGERED - hiding toolbar",
                        "/internal/message",
                        "INTERNAL"
                );

                viewModel.toolbarVisible.k(Boolean.FALSE);

                // Integer division: a delay of 5500 ms is logged as 5 seconds.
                AppLogger.log(
                        "\u23f0 Archive: Toolbar auto-hidden after "
                                + (viewModel.toolbarHideDelayMs / 1_000) + " seconds"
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

                y_2 state = target.dataState;
                // Rebuilds from a fresh read until k returns true, so each attempt starts from the
                // latest state rather than a stale copy.
                while (true) {
                    Object oldValue = state.getValue();
                    // The last argument marks which copy() arguments keep their current values.
                    Object newValue = ShowLivePlayerDataState.copy(
                            (ShowLivePlayerDataState) oldValue,
                            null, null, null, null, null, null, false,
                            0, false, null, false, false,
                            100663295
                    );

                    if (state.k(oldValue, newValue)) {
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

                y_2 state = target.dataState;
                // Same retry loop as the live case, using this model's copy().
                while (true) {
                    Object oldValue = state.getValue();
                    Object newValue = AlterexMoviePlayerDataStateModel.copy(
                            (AlterexMoviePlayerDataStateModel) oldValue,
                            null, null, false, null, false, null, null, null,
                            false, 32511
                    );

                    if (state.k(oldValue, newValue)) {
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

                y_2 state = target.dataState;
                // Same retry loop, using the series state's copy().
                while (true) {
                    Object oldValue = state.getValue();
                    Object newValue = AlterexElviTorDataState.copy(
                            (AlterexElviTorDataState) oldValue,
                            null, null, false, null, false, null, null, null,
                            0, 0, false, 130815
                    );

                    if (state.k(oldValue, newValue)) {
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

            case 5: {
                SheetSettleTracker task = (SheetSettleTracker) this.target;
                // Cleared before settling so the tracker can be posted again.
                task.posted = false;

                DragHelper animator = ((SideSheetBehavior) task.behavior).i;
                // Keeps settling toward targetState while the drag helper still reports movement.
                // Otherwise r runs only when h equals 2.
                if (animator != null && animator.continueSettling()) {
                    task.settleToState(task.targetState);
                } else if (((SideSheetBehavior) task.behavior).h == 2) {
                    ((SideSheetBehavior) task.behavior).r(task.targetState);
                }
                break;
            }

            case 6: {
                ((ChannelController) this.target).setActive(true);
                break;
            }

            // Every kind not matched above lands here, so its target must be a DropdownController.
            default: {
                DropdownController controller = (DropdownController) this.target;
                // The icon and the stored flag both follow the popup's visibility at the moment
                // this runs.
                boolean popupVisible = controller.dropdownView.isPopupShowing();

                controller.updateIconState(popupVisible);
                controller.popupShowing = popupVisible;
                break;
            }
        }
    }
}
