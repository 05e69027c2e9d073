package com.ixvoro.iptv.framework.util.player;

/**
 * Container of a stream URL: HLS playlist, DASH manifest, or anything else (progressive file).
 */
public enum PLayerContentType {
    HLS,
    DASH,
    OTHER,
}
