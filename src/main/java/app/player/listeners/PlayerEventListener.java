package app.player.listeners;

import androidx.lifecycle.c_2;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlaybackException;

import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel;

import common.PlayerListener;
import common.TrackGroupEntry;
import common.TrackList;
import common.VideoDimensions;

import java.util.ArrayList;

import j4.AppLog;
import playback.PlayerController;

import logging.AppLogger;
/**
 * One player listener for two screens: kind 0 serves the movie view model, any other kind serves
 * the series view model.
 */
public final class PlayerEventListener implements PlayerListener {
    public final int kind;
    /**
     * Cast to the movie or series view model by kind; a player of the other type throws
     * ClassCastException.
     */
    public final c_2 player;

    public PlayerEventListener(c_2 player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onTracksChanged(TrackList tracks) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Iterable groups = tracks.groups;
                ArrayList<TrackGroupEntry> videoGroups = new ArrayList<>();
                // Only video groups are kept; audio and text groups are ignored.
                for (Object group : groups) {
                    // track type 2 marks video groups
                    if (((TrackGroupEntry) group).trackGroup.type == 2) {
                        videoGroups.add((TrackGroupEntry) group);
                    }
                }
                for (TrackGroupEntry group : videoGroups) {
                    int length = group.length;
                    // A group with zero tracks logs nothing.
                    for (int i = 0; i < length; i++) {
                        Format format = group.getTrackFormat(i);
                        String mimeType = format.k;
                        if (mimeType == null) {
                            // Formats without a MIME type are logged as "unknown", never as null.
                            mimeType = "unknown";
                        }
                        String resolution = format.v + "x" + format.w;
                        AppLogger.log("\ud83c\udfac VideotekaMovie: Video track " + i + ": " + mimeType + ", "
                                + resolution + ", " + format.j + "bps");
                    }
                }
                break;
            }
            // Same logging as the movie branch, with a series prefix.
            default: {
                Iterable groups = tracks.groups;
                ArrayList<TrackGroupEntry> videoGroups = new ArrayList<>();
                for (Object group : groups) {
                    // track type 2 marks video groups
                    if (((TrackGroupEntry) group).trackGroup.type == 2) {
                        videoGroups.add((TrackGroupEntry) group);
                    }
                }
                for (TrackGroupEntry group : videoGroups) {
                    int length = group.length;
                    for (int i = 0; i < length; i++) {
                        Format format = group.getTrackFormat(i);
                        String mimeType = format.k;
                        if (mimeType == null) {
                            mimeType = "unknown";
                        }
                        String resolution = format.v + "x" + format.w;
                        AppLogger.log("\ud83c\udfac VideotekaSeries: Video track " + i + ": " + mimeType + ", "
                                + resolution + ", " + format.j + "bps");
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoDimensions videoSize) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                int width = videoSize.width;
                int height = videoSize.height;
                String resolution = width + "x" + height;
                // Both limits must hold: 3840x2160 counts as 4K, while 3840x1600 does not.
                boolean is4K = width >= 3840 && height >= 2160;
                // A zero height gives ratio 0 instead of dividing by zero; for example, 1920x1080
                // gives about 1.7777778.
                float aspectRatio = height > 0 ? (float) width / height : 0.0F;
                AppLogger.log("\ud83d\udcfa AlterexMovie: Video size changed to " + resolution + " ("
                        + (is4K ? "4K" : "Non-4K") + "), aspect ratio: " + aspectRatio);
                // 4K content is logged a second time through AppLog so it stands out.
                if (is4K) {
                    AppLog.log("\ud83c\udfaf AlterexMovie: 4K content detected! Resolution: ", resolution);
                }
                break;
            }
            // Same checks as the movie branch, with a series prefix.
            default: {
                int width = videoSize.width;
                int height = videoSize.height;
                String resolution = width + "x" + height;
                boolean is4K = width >= 3840 && height >= 2160;
                float aspectRatio = height > 0 ? (float) width / height : 0.0F;
                AppLogger.log("\ud83d\udcfa AlterexSeries: Video size changed to " + resolution + " ("
                        + (is4K ? "4K" : "Non-4K") + "), aspect ratio: " + aspectRatio);
                if (is4K) {
                    AppLog.log("\ud83c\udfaf AlterexSeries: 4K content detected! Resolution: ", resolution);
                }
                break;
            }
        }
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        int kind = this.kind;
        c_2 player = this.player;
        switch (kind) {
            case 0: {
                // In Media3, state 2 is STATE_BUFFERING and state 3 is STATE_READY.
                AlterexMoviePlayerViewModel model = (AlterexMoviePlayerViewModel) player;
                model.loading.k(playbackState == 2);
                PlayerController controller = model.controller;
                // Playing is true only when the player is ready and the controller reports
                // playback; a null controller gives false.
                model.playing.k(playbackState == 3 && controller != null && controller.isPlaying());
                break;
            }
            default: {
                // The series model updates its flags through a different method than the movie
                // model.
                AlterexElviTorViewModel model = (AlterexElviTorViewModel) player;
                model.loading.i(playbackState == 2);
                PlayerController controller = model.controller;
                model.playing.i(playbackState == 3 && controller != null && controller.isPlaying());
                break;
            }
        }
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        int kind = this.kind;
        c_2 player = this.player;
        switch (kind) {
            case 0: {
                AlterexMoviePlayerViewModel model = (AlterexMoviePlayerViewModel) player;
                // Both flags are cleared before logging, so the UI stops showing loading or
                // playing after any error.
                Boolean stopped = Boolean.FALSE;
                model.loading.k(stopped);
                model.playing.k(stopped);
                String message = error.getMessage();
                AppLogger.log("\u274c AlterexMovie: Player error - " + error.r + ": " + message);
                break;
            }
            default: {
                AlterexElviTorViewModel model = (AlterexElviTorViewModel) player;
                Boolean stopped = Boolean.FALSE;
                model.loading.i(stopped);
                model.playing.i(stopped);
                String message = error.getMessage();
                AppLogger.log("\u274c AlterexSeries: Player error - " + error.r + ": " + message);
                break;
            }
        }
    }
}
