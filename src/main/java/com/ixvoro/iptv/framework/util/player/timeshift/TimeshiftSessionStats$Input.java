/*
 * Eight ways of entering a session, with UNKNOWN last for when none of the others applies.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** Способ входа в сессию. */
public enum TimeshiftSessionStats$Input {
    KEY_LEFT,
    MEDIA_REWIND,
    PANEL,
    DOUBLE_TAP,
    PAUSE,
    SHOW_START,
    EPG,
    UNKNOWN;

    private TimeshiftSessionStats$Input() {
    }
}
