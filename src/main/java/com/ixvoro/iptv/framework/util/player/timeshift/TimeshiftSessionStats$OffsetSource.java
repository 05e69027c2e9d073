/*
 * Four sources for the entry offset, with NONE meaning no source at all.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** Как рассчитан офсет входа. */
public enum TimeshiftSessionStats$OffsetSource {
    MEASURED,
    ROUTE,
    CACHE,
    NONE;

    private TimeshiftSessionStats$OffsetSource() {
    }
}
