/*
 * Receives Media3 player callbacks and turns them into log lines and view-model state. When kind
 * is 0, target is the archive player model; for any other kind it is the live player model. Every
 * callback switches on kind, so the casts only succeed if the constructor pairs each kind with the
 * matching model. Both paths mirror playback state into buffering and playing flows, and the live
 * path also keeps dataState in step through compareAndSet loops. On the live model,
 * streamStartTime and currentChannelName mark a pending stream start. Whichever comes first, the
 * READY state or an error, reports it and clears both fields, so each start is reported once.
 */
package app.ui.player;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

import androidx.lifecycle.ViewModel;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import app.logging.loki.SimpleLogger;

import com.ixvoro.iptv.framework.util.logging.StructuredLogger;
import com.ixvoro.iptv.presentation.viewmodels.tv.player.archive.TvChannelShowArchivePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.tv.player.live.TvChannelShowLivePlayerViewModel;

import j4.AppLog;
import common.TvChannel;

import java.util.ArrayList;

import kotlinx.coroutines.flow.MutableStateFlow;

import liveplayer.ShowLivePlayerDataState;


import logging.AppLogger;
public final class PlayerEventListener implements Player.Listener {

    /**
     * 0 selects the archive behaviour in every callback. Any other value, not only 1, selects live
     * TV.
     */
    public final int kind;
    /**
     * Cast in each callback to the model that kind selects. A mismatched pair fails with
     * ClassCastException on the first callback.
     */
    public final ViewModel target;

    public PlayerEventListener(ViewModel target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Archive errors clear buffering and pin a fixed time. Live errors first report any pending
     * stream start, then either retry or reset playback state, depending on the error code.
     */
    @Override
    public void onPlayerError(PlaybackException error) {

        switch (this.kind) {
            // Archive player error
            case 0: {
                Intrinsics.checkNotNullParameter(error, "error");
                AppLogger.log(
                        "\u274c Archive player ERROR: " + error.getMessage()
                );
                AppLogger.log(
                        "\u274c Archive error details: " + error.getCause()
                );

                TvChannelShowArchivePlayerViewModel vm =
                        (TvChannelShowArchivePlayerViewModel) this.target;

                vm.buffering.setValue(Boolean.FALSE);
                // Freezes the archive clock at the moment of the error, in whole seconds. For
                // example, at 10,000,500 ms with timeOffsetSeconds of -60, the result is 10,000 -
                // 60 = 9,940.
                vm.fixedTime = System.currentTimeMillis() / 1000
                        + vm.timeOffsetSeconds;

                AppLogger.log(
                        "\uD83D\uDD04 Archive: Error occurred, fixed time: "
                                + vm.fixedTime
                );
                break;
            }

            // Live TV player error
            default: {
                Intrinsics.checkNotNullParameter(error, "error");

                TvChannelShowLivePlayerViewModel vm =
                        (TvChannelShowLivePlayerViewModel) this.target;

                long startTime = vm.streamStartTime;
                int errorCode = error.errorCode;

                // A positive start time with a non-empty channel name means a stream start has not
                // yet been reported. The READY handler in onPlaybackStateChanged tests the same
                // pair, so only one of the two handlers reports it.
                if (startTime > 0 &&
                        vm.currentChannelName.length() > 0) {

                    // Milliseconds from the recorded stream start to this failure.
                    long durationMs =
                            System.currentTimeMillis() - startTime;

                    String code = "STREAM_PLAYBACK_ERROR";

                    // Only the four listed codes get a specific label. Any other code, such as
                    // 5001, keeps STREAM_PLAYBACK_ERROR.
                    switch (errorCode) {
                        case 2001:
                            code = "STREAM_NETWORK_ERROR";
                            break;
                        case 2004:
                            code = "STREAM_HTTP_ERROR";
                            break;
                        case 3001:
                            code = "STREAM_FORMAT_ERROR";
                            break;
                        case 4001:
                            code = "STREAM_DECODER_ERROR";
                            break;
                    }

                    String channelName = vm.currentChannelName;
                    vm.selectedChannel.getValue();

                    String errorMessage =
                            error.getMessage() != null
                                    ? error.getMessage()
                                    : "Unknown player error";

                    Intrinsics.checkNotNullParameter(channelName, "channelName");

                    // Logging failures are caught here so they cannot stop the retry and state
                    // reset that follow.
                    try {
                        StructuredLogger logger =
                                SimpleLogger.structuredLogger;

                        // The structured report is skipped when no logger is set, but Log.e below
                        // still writes the message.
                        if (logger != null) {
                            StructuredLogger.logApiRequest(
                                    logger,
                                    "/api/stream",
                                    "GET",
                                    500,
                                    durationMs,
                                    channelName,
                                    code,
                                    "Stream error: "
                                            + channelName
                                            + " - "
                                            + errorMessage,
                                    128
                            );
                        }

                        Log.e(
                                "SimpleLogger",
                                "Stream error: "
                                        + channelName
                                        + " - "
                                        + errorMessage
                        );

                    } catch (Exception e) {
                        Log.e(
                                "SimpleLogger",
                                "Error logging stream error",
                                e
                        );
                    }

                    // Clearing the pending start keeps a later READY for this stream from being
                    // reported as a view.
                    vm.streamStartTime = 0;
                    vm.currentChannelName = "";
                }

                boolean shouldRetry = false;

                // Only the codes labelled as network and HTTP errors above call retryPlayback. In
                // that case buffering, playing and dataState are left unchanged here.
                if (errorCode == 2001 ||
                        errorCode == 2004) {
                    vm.retryPlayback();
                    shouldRetry = true;
                }

                // Every other error ends playback state. For example, 3001 is reported as
                // STREAM_FORMAT_ERROR, and then both flows and dataState are set to not playing
                // and not buffering.
                if (!shouldRetry) {
                    vm.buffering.setValue(Boolean.FALSE);
                    vm.playing.setValue(Boolean.FALSE);

                    MutableStateFlow dataState = vm.dataState;
                    // The mask is the same one onPlaybackStateChanged uses. The arguments that
                    // handler fills with isPlaying and isBuffering are false here.
                    while (true) {
                        Object state =
                                dataState.getValue();

                        // The last argument marks which copy() arguments keep their current values.
                        Object updatedState =
                                ShowLivePlayerDataState.copy(
                                        (ShowLivePlayerDataState) state,
                                        null, null, null, null,
                                        null, null, false,
                                        0, false, null,
                                        false, false,
                                        134086399
                                );

                        if (dataState.compareAndSet(state, updatedState)) {
                            break;
                        }
                    }
                }

                // The retry flag in this line shows whether the error led to retryPlayback.
                AppLogger.log(
                        "Live TV: Player error - "
                                + errorCode
                                + ": "
                                + error.getMessage()
                                + ", retry: "
                                + shouldRetry
                );
                break;
            }
        }
    }

    /**
     * Logs the format of each video track on every track change. The archive and live branches
     * differ only in the log prefix.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {

        switch (this.kind) {

            // Archive video tracks
            case 0: {

                Intrinsics.checkNotNullParameter(tracks, "tracks");

                // Groups of every type arrive here, and only video groups are kept for logging.
                Iterable<Tracks.Group> groups = tracks.getGroups();
                Intrinsics.checkNotNullExpressionValue(groups, "tracks.groups");

                ArrayList<Tracks.Group> videoGroups =
                        new ArrayList<>();

                for (Tracks.Group group : groups) {
                    if (group.getType() == C.TRACK_TYPE_VIDEO) {
                        videoGroups.add(group);
                    }
                }

                for (Tracks.Group group : videoGroups) {

                    // Every track in the group is logged, with no check on whether it is selected.
                    for (int i = 0;
                         i < group.length;
                         i++) {

                        androidx.media3.common.b_2 format =
                                group.getTrackFormat(i);

                        Intrinsics.checkNotNullExpressionValue(
                                format,
                                "group.getTrackFormat(i)"
                        );

                        // Formats without a sample MIME type are logged as unknown.
                        String mime =
                                format.sampleMimeType != null
                                        ? format.sampleMimeType
                                        : "unknown";

                        String resolution =
                                format.width
                                        + "x"
                                        + format.height;

                        // 4K needs both dimensions at or above 3840x2160. A 3840x1600 track
                        // therefore counts as Non-4K.
                        String quality =
                                format.width >= 3840
                                        && format.height >= 2160
                                        ? "4K"
                                        : "Non-4K";

                        AppLogger.log(
                                "\uD83C\uDFAC Archive: Video track "
                                        + i
                                        + ": "
                                        + mime
                                        + ", "
                                        + resolution
                                        + ", "
                                        + format.bitrate
                                        + "bps ("
                                        + quality
                                        + ")"
                        );
                    }
                }
                break;
            }

            // Live TV video tracks
            default: {

                // Same filtering and per-track logging as the archive branch, with the LiveTV
                // prefix.
                Intrinsics.checkNotNullParameter(tracks, "tracks");

                Iterable<Tracks.Group> groups = tracks.getGroups();
                Intrinsics.checkNotNullExpressionValue(groups, "tracks.groups");

                ArrayList<Tracks.Group> videoGroups =
                        new ArrayList<>();

                for (Tracks.Group group : groups) {
                    if (group.getType() == C.TRACK_TYPE_VIDEO) {
                        videoGroups.add(group);
                    }
                }

                for (Tracks.Group group : videoGroups) {

                    for (int i = 0;
                         i < group.length;
                         i++) {

                        androidx.media3.common.b_2 format =
                                group.getTrackFormat(i);

                        Intrinsics.checkNotNullExpressionValue(
                                format,
                                "group.getTrackFormat(i)"
                        );

                        String mime =
                                format.sampleMimeType != null
                                        ? format.sampleMimeType
                                        : "unknown";

                        String resolution =
                                format.width
                                        + "x"
                                        + format.height;

                        String quality =
                                format.width >= 3840
                                        && format.height >= 2160
                                        ? "4K"
                                        : "Non-4K";

                        AppLogger.log(
                                "\uD83C\uDFAC LiveTV: Video track "
                                        + i
                                        + ": "
                                        + mime
                                        + ", "
                                        + resolution
                                        + ", "
                                        + format.bitrate
                                        + "bps ("
                                        + quality
                                        + ")"
                        );
                    }
                }
                break;
            }
        }
    }

    /**
     * Logs the new size and aspect ratio. For 4K sizes it also logs heap usage and warns when
     * headroom is low. The archive and live branches differ only in log text.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {

        switch (this.kind) {

            // Archive video size
            case 0: {

                Intrinsics.checkNotNullParameter(
                        videoSize,
                        "videoSize"
                );

                int width = videoSize.width;
                int height = videoSize.height;

                String resolution =
                        width + "x" + height;

                boolean is4K =
                        width >= 3840
                                && height >= 2160;

                // The height check avoids dividing by zero before a size is known. For example,
                // 1920x1080 gives about 1.78, and 0x0 gives 0.
                float ratio =
                        height > 0
                                ? (float) width / height
                                : 0f;

                AppLogger.log(
                        "\uD83D\uDCFA Archive: Video size changed to "
                                + resolution
                                + " ("
                                + (is4K ? "4K" : "Non-4K")
                                + "), aspect ratio: "
                                + ratio
                );

                // The memory report runs only once the size reaches 4K.
                if (is4K) {

                    AppLogger.logEvent(
                            "\uD83C\uDFAF Archive: *** 4K ARCHIVE CONTENT DETECTED ***",
                            "/internal/message",
                            "INTERNAL"
                    );

                    AppLogger.log(
                            "\uD83C\uDFAF Archive: Resolution: "
                                    + resolution
                                    + ", Aspect ratio: "
                                    + ratio
                    );

                    Runtime runtime =
                            Runtime.getRuntime();

                    // Used heap is allocated memory minus free memory, in whole megabytes after
                    // integer division.
                    long usedMb =
                            (runtime.totalMemory()
                                    - runtime.freeMemory())
                                    / 1024
                                    / 1024;

                    long maxMb =
                            runtime.maxMemory()
                                    / 1024
                                    / 1024;

                    // Headroom is the heap limit minus current use. For example, 220 MB allocated
                    // with 20 MB free and a 256 MB limit gives 200 used and 56 available, which is
                    // under 100 and triggers the warning below.
                    long availableMb =
                            maxMb - usedMb;

                    AppLogger.log(
                            "\uD83C\uDFAF Archive: Memory - Used: "
                                    + usedMb
                                    + "MB, Available: "
                                    + availableMb
                                    + "MB, Max: "
                                    + maxMb
                                    + "MB"
                    );

                    if (availableMb < 100) {
                        AppLogger.log(
                                "\u26A0\uFE0F Archive: WARNING - "
                                        + "Low memory for 4K! Available: "
                                        + availableMb
                                        + "MB (recommended: >100MB)"
                        );
                    }
                }
                break;
            }

            // Live TV video size
            default: {

                // Same size, ratio and memory checks as the archive branch, with LiveTV log text.
                Intrinsics.checkNotNullParameter(
                        videoSize,
                        "videoSize"
                );

                int width = videoSize.width;
                int height = videoSize.height;

                String resolution =
                        width + "x" + height;

                boolean is4K =
                        width >= 3840
                                && height >= 2160;

                float ratio =
                        height > 0
                                ? (float) width / height
                                : 0f;

                AppLogger.log(
                        "\uD83D\uDCFA LiveTV: Video size changed to "
                                + resolution
                                + " ("
                                + (is4K ? "4K" : "Non-4K")
                                + "), aspect ratio: "
                                + ratio
                );

                if (is4K) {

                    AppLogger.logEvent(
                            "\uD83C\uDFAF LiveTV: *** 4K CHANNEL DETECTED ***",
                            "/internal/message",
                            "INTERNAL"
                    );

                    AppLogger.log(
                            "\uD83C\uDFAF LiveTV: Resolution: "
                                    + resolution
                                    + ", Aspect ratio: "
                                    + ratio
                    );

                    Runtime runtime =
                            Runtime.getRuntime();

                    long usedMb =
                            (runtime.totalMemory()
                                    - runtime.freeMemory())
                                    / 1024
                                    / 1024;

                    long maxMb =
                            runtime.maxMemory()
                                    / 1024
                                    / 1024;

                    long availableMb =
                            maxMb - usedMb;

                    AppLogger.log(
                            "\uD83C\uDFAF LiveTV: Memory - Used: "
                                    + usedMb
                                    + "MB, Available: "
                                    + availableMb
                                    + "MB, Max: "
                                    + maxMb
                                    + "MB"
                    );

                    if (availableMb < 100) {
                        AppLogger.log(
                                "\u26A0\uFE0F LiveTV: WARNING - "
                                        + "Low memory for 4K! Available: "
                                        + availableMb
                                        + "MB (recommended: >100MB)"
                        );
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(
            Player.PositionInfo oldPosition,
            Player.PositionInfo newPosition,
            int reason
    ) {

        switch (this.kind) {

            // Archive position discontinuity
            case 0: {

                Intrinsics.checkNotNullParameter(
                        oldPosition,
                        "oldPosition"
                );

                Intrinsics.checkNotNullParameter(
                        newPosition,
                        "newPosition"
                );

                // Logs both positions before calling updatePosition on the archive model.
                AppLogger.log(
                        "\uD83D\uDD04 Archive: Position discontinuity - "
                                + "old: "
                                + oldPosition.positionMs
                                + ", new: "
                                + newPosition.positionMs
                );

                ((TvChannelShowArchivePlayerViewModel) this.target)
                        .updatePosition();
                break;
            }

            // Live TV position discontinuity
            default: {

                // The live branch checks both positions for null but passes neither to
                // handlePositionDiscontinuity and logs nothing itself.
                Intrinsics.checkNotNullParameter(
                        oldPosition,
                        "oldPosition"
                );

                Intrinsics.checkNotNullParameter(
                        newPosition,
                        "newPosition"
                );

                ((TvChannelShowLivePlayerViewModel) this.target)
                        .handlePositionDiscontinuity();
                break;
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {

        switch (this.kind) {

            // Archive playback state changed
            case 0: {

                String stateName;

                // These names are used only in the log line. Any state outside 1 to 4 prints as
                // UNKNOWN with its number.
                switch (playbackState) {

                    case 1:
                        stateName = "IDLE";
                        break;

                    case 2:
                        stateName = "BUFFERING";
                        break;

                    case 3:
                        stateName = "READY";
                        break;

                    case 4:
                        stateName = "ENDED";
                        break;

                    default:
                        stateName =
                                "UNKNOWN("
                                        + playbackState
                                        + ")";
                        break;
                }

                AppLog.logJoined(
                        "\uD83C\uDFAC Archive: Player state changed to ",
                        stateName
                );

                TvChannelShowArchivePlayerViewModel vm =
                        (TvChannelShowArchivePlayerViewModel) this.target;

                // Buffering is true only in state 2, and any other state clears it.
                vm.buffering.setValue(
                        playbackState == 2
                );

                // READY alone is not enough: playing also needs a player that exists and reports
                // isPlaying. A player in READY that is not playing is therefore shown as not
                // playing.
                vm.playing.setValue(
                        playbackState == 3
                                && vm.player != null
                                && vm.player.isPlaying()
                );

                switch (playbackState) {

                    case 3:
                        AppLogger.logEvent(
                                "\u2705 Archive: Player is READY - " +
                                        "playback should start",
                                "/internal/message",
                                "INTERNAL"
                        );
                        break;

                    case 4:
                        AppLogger.logEvent(
                                "\uD83D\uDD1A Archive: Player ENDED - " +
                                        "program finished",
                                "/internal/message",
                                "INTERNAL"
                        );
                        break;
                }
                break;
            }

            // Live TV playback state changed
            default: {

                boolean isBuffering =
                        playbackState == 2;

                // Same rules as the archive branch: buffering only in state 2, and playing only in
                // READY with a player that reports isPlaying.
                boolean isPlaying =
                        playbackState == 3
                                && ((TvChannelShowLivePlayerViewModel)
                                this.target).player != null
                                && ((TvChannelShowLivePlayerViewModel)
                                this.target).player.isPlaying();

                // The first READY after a stream start reports a channel view with the time it
                // took to get there. For example, a start at 1,000 ms that reaches READY at 3,500
                // ms logs 2,500 ms.
                if (playbackState == 3) {

                    TvChannelShowLivePlayerViewModel vm =
                            (TvChannelShowLivePlayerViewModel) this.target;

                    long startTime =
                            vm.streamStartTime;

                    if (startTime > 0 &&
                            vm.currentChannelName.length() > 0) {

                        long duration =
                                System.currentTimeMillis()
                                        - startTime;

                        String channelName = vm.currentChannelName;
                        // The channel id falls back to 0 when no channel is selected.
                        TvChannel channel = (TvChannel) vm.selectedChannel.getValue();

                        SimpleLogger.logChannelViewing(
                                channelName,
                                channel != null ? channel.id : 0,
                                duration,
                                4
                        );

                        // Clearing the pending start stops later READY states, such as after
                        // rebuffering, from reporting the view again. It also stops a later error
                        // from reporting it.
                        vm.streamStartTime = 0;
                        vm.currentChannelName = "";
                    }
                }

                TvChannelShowLivePlayerViewModel vm =
                        (TvChannelShowLivePlayerViewModel) this.target;

                vm.buffering.setValue(isBuffering);
                vm.playing.setValue(isPlaying);

                // Writes the current playing and buffering flags into dataState, retrying
                // compareAndSet until no other update intervenes. The mask matches the one used in
                // onPlayerError, so both handlers rewrite the same fields.
                MutableStateFlow state = vm.dataState;
                while (true) {

                    Object oldValue =
                            state.getValue();

                    Object newValue =
                            ShowLivePlayerDataState.copy(
                                    (ShowLivePlayerDataState) oldValue,
                                    null, null, null, null,
                                    null, null, isPlaying,
                                    0, isBuffering, null,
                                    false, false,
                                    134086399
                            );

                    if (state.compareAndSet(oldValue, newValue)) {
                        break;
                    }
                }
                break;
            }
        }
    }
}
