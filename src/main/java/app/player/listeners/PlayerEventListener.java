/*
 * Passes media3 player events to one of two view models and to log calls, with kind choosing the
 * variant: 0 for the movie player view model and any other value for the series one. Track and
 * video-size events are only logged. Playback-state changes set the model's loading and playing
 * flags, and errors clear both flags before logging. In every method, the two branches do the same
 * work and differ only in the model type and the log prefix.
 */
package app.player.listeners;

import androidx.lifecycle.ViewModel;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import com.ixvoro.iptv.presentation.viewmodels.alterex.player.movie.AlterexMoviePlayerViewModel;
import com.ixvoro.iptv.presentation.viewmodels.alterex.player.series.AlterexElviTorViewModel;

import java.util.ArrayList;

import j4.AppLog;
import playback.PlayerController;

import logging.AppLogger;
public final class PlayerEventListener implements Player.Listener {
    /**
     * Selects the branch in every callback. player must be an instance of the matching view model
     * type, or the state and error handlers fail with a ClassCastException.
     */
    public final int kind;
    public final ViewModel player;

    public PlayerEventListener(ViewModel player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Iterable groups = tracks.getGroups();
                // Only video track groups are kept; audio, text and other groups are skipped.
                ArrayList<Tracks.Group> videoGroups = new ArrayList<>();
                for (Object group : groups) {
                                        if (((Tracks.Group) group).getType() == C.TRACK_TYPE_VIDEO) {
                        videoGroups.add((Tracks.Group) group);
                    }
                }
                for (Tracks.Group group : videoGroups) {
                    int length = group.length;
                    // Each track is logged by its index within its own group, so the index
                    // restarts at 0 for each video group.
                    for (int i = 0; i < length; i++) {
                        Format format = group.getTrackFormat(i);
                        String mimeType = format.sampleMimeType;
                        if (mimeType == null) {
                            // A format with no sample MIME type is logged as unknown rather than
                            // null.
                            mimeType = "unknown";
                        }
                        // Width, height and bitrate are logged as stored; media3 uses
                        // Format.NO_VALUE (-1) where they are unknown, which gives output such as
                        // -1x-1.
                        String resolution = format.width + "x" + format.height;
                        AppLogger.log("\ud83c\udfac VideotekaMovie: Video track " + i + ": " + mimeType + ", "
                                + resolution + ", " + format.bitrate + "bps");
                    }
                }
                break;
            }
            default: {
                Iterable groups = tracks.getGroups();
                ArrayList<Tracks.Group> videoGroups = new ArrayList<>();
                for (Object group : groups) {
                                        if (((Tracks.Group) group).getType() == C.TRACK_TYPE_VIDEO) {
                        videoGroups.add((Tracks.Group) group);
                    }
                }
                for (Tracks.Group group : videoGroups) {
                    int length = group.length;
                    for (int i = 0; i < length; i++) {
                        Format format = group.getTrackFormat(i);
                        String mimeType = format.sampleMimeType;
                        if (mimeType == null) {
                            mimeType = "unknown";
                        }
                        String resolution = format.width + "x" + format.height;
                        AppLogger.log("\ud83c\udfac VideotekaSeries: Video track " + i + ": " + mimeType + ", "
                                + resolution + ", " + format.bitrate + "bps");
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                int width = videoSize.width;
                int height = videoSize.height;
                String resolution = width + "x" + height;
                // Counting as 4K needs at least 3840 wide and 2160 high, so 3840x1600 is logged as
                // Non-4K.
                boolean is4K = width >= 3840 && height >= 2160;
                // The height check avoids a division by zero; for example, 1920x1080 gives
                // 1.7777778, and a zero height logs 0.0.
                float aspectRatio = height > 0 ? (float) width / height : 0.0F;
                AppLogger.log("\ud83d\udcfa AlterexMovie: Video size changed to " + resolution + " ("
                        + (is4K ? "4K" : "Non-4K") + "), aspect ratio: " + aspectRatio);
                if (is4K) {
                    // 4K content is also passed to AppLog.log, with the resolution as a separate
                    // argument.
                    AppLog.log("\ud83c\udfaf AlterexMovie: 4K content detected! Resolution: ", resolution);
                }
                break;
            }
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
        ViewModel player = this.player;
        switch (kind) {
            case 0: {
                AlterexMoviePlayerViewModel model = (AlterexMoviePlayerViewModel) player;
                // Loading is true only while the player is buffering.
                model.getLoading().setValue(playbackState == Player.STATE_BUFFERING);
                PlayerController controller = model.getPlayerController();
                // Playing requires the ready state and a controller that reports it is playing; a
                // null controller, or the ready state while paused, gives false.
                model.getPlaying().setValue(playbackState == Player.STATE_READY && controller != null && controller.isPlaying());
                break;
            }
            default: {
                // Any kind other than 0 takes this branch and casts player to the series view
                // model.
                AlterexElviTorViewModel model = (AlterexElviTorViewModel) player;
                model.getLoading().setValue(playbackState == Player.STATE_BUFFERING);
                PlayerController controller = model.getPlayerController();
                model.getPlaying().setValue(playbackState == Player.STATE_READY && controller != null && controller.isPlaying());
                break;
            }
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        int kind = this.kind;
        ViewModel player = this.player;
        switch (kind) {
            case 0: {
                AlterexMoviePlayerViewModel model = (AlterexMoviePlayerViewModel) player;
                // One Boolean.FALSE is set on both flags, so an error ends both the loading
                // indicator and the playing state.
                Boolean stopped = Boolean.FALSE;
                model.getLoading().setValue(stopped);
                model.getPlaying().setValue(stopped);
                String message = error.getMessage();
                // The log line joins the error code name with the message; a null message prints
                // as null.
                AppLogger.log("\u274c AlterexMovie: Player error - " + error.getErrorCodeName() + ": " + message);
                break;
            }
            default: {
                AlterexElviTorViewModel model = (AlterexElviTorViewModel) player;
                Boolean stopped = Boolean.FALSE;
                model.getLoading().setValue(stopped);
                model.getPlaying().setValue(stopped);
                String message = error.getMessage();
                AppLogger.log("\u274c AlterexSeries: Player error - " + error.getErrorCodeName() + ": " + message);
                break;
            }
        }
    }
}
