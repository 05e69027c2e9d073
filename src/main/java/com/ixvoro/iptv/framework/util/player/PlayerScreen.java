/*
 * Seven screens, each with a label, a numeric id and a preview flag that only the two PREVIEW_
 * constants set.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Экран плеера.
 */
public enum PlayerScreen {
    UNKNOWN("unknown", 0, false),
    LIVE_FULL("live_full", 1, false),
    ARCHIVE("archive", 2, false),
    MOVIE("movie", 3, false),
    SERIES("series", 4, false),
    PREVIEW_LEGACY("preview_legacy", 5, true),
    PREVIEW_NEWUI("preview_newui", 6, true),
    ;

    public final String label;
    /**
     * Set explicitly, so reordering the constants leaves it unchanged; here each id matches the
     * ordinal.
     */
    public final int id;
    /** Экран превью. */
    public final boolean preview;

    PlayerScreen(String label, int id, boolean preview) {
        this.label = label;
        this.id = id;
        this.preview = preview;
    }

}
