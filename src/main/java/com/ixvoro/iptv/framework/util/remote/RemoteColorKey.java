package com.ixvoro.iptv.framework.util.remote;

/** Цветные кнопки пульта. */
public enum RemoteColorKey {
    /**
     * Order matches the usual red, green, yellow, blue layout of remote colour keys.
     */
    RED,
    GREEN,
    YELLOW,
    BLUE,
}
