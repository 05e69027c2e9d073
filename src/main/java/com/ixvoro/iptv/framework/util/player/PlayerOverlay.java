package com.ixvoro.iptv.framework.util.player;

/**
 * Какой оверлей плеера сейчас на экране.
 */
public enum PlayerOverlay {
    /**
     * NONE means no overlay is on screen; it has ordinal zero.
     */
    NONE,

    BANNER,

    PANEL,
}
