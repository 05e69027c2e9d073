package com.ixvoro.iptv.framework.data.enums;

/**
 * How the live player is dealing with a playback error: none, retrying, or given up.
 */
public enum TvChannelShowLivePlayerErrorType {
    NO_ERROR,
    RETRYING,
    FAILED
}
