package com.ixvoro.iptv.framework.util.player.brokenstream;

import com.ixvoro.iptv.R;

/**
 * Why the "no video" watchdog gave up on a stream (see BrokenStreamWatchdog).
 */
public final class NoVideoPolicy {
    private NoVideoPolicy() {
    }

    /**
     * Each reason pairs a key with a message resource; several share one message, and only
     * VIDEO_PREVIEW_SW_ONLY cannot be dismissed.
     */
    public enum Reason {
        NO_VIDEO_FORMAT("no_video_format", R.string.player_error_no_video_stream, true),
        NO_KEYFRAMES("no_keyframes", R.string.player_error_no_video_stream, true),
        DECODER_ERROR("decoder_error", R.string.player_error_no_video_stream, true),
        VIDEO_UNSUPPORTED("video_unsupported", R.string.player_error_video_unsupported, true),
        VIDEO_DROPPED("video_dropped", R.string.player_error_no_video_stream, true),
        VIDEO_PREVIEW_SW_ONLY("video_preview_sw_only", R.string.player_error_sw_only, false);

        public final String key;
        public final int messageRes;
        public final boolean dismissible;

        Reason(String key, int messageRes, boolean dismissible) {
            this.key = key;
            this.messageRes = messageRes;
            this.dismissible = dismissible;
        }
    }
}
