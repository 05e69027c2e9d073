package com.ixvoro.iptv.framework.util.player.timeshift;

/** Точка входа в архив. */
public enum ArchiveEntry {
    /**
     * SHOW_START and EPG also appear in TimeshiftSessionStats$Input, yet the two enums are
     * separate types.
     */
    LIVE_REWIND,
    LIVE_PAUSE,
    SHOW_START,
    EPG
}
