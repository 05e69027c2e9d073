/*
 * Seven data-free constants; inserting one mid-list shifts the ordinals of those after it.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Класс причины сбоя воспроизведения.
 */
    public enum LivePlaybackFailurePolicy$FailureReason {
        AUDIO_UNSUPPORTED,
        VIDEO_UNSUPPORTED,
        NETWORK,
        NOT_FOUND,
        ACCESS_DENIED,
        TIMEOUT,
        GENERIC,
    }
