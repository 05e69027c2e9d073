/*
 * Three exit reasons, held as plain constants behind a private no-argument constructor.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** Причина ухода из тайм-шифта. */
public enum TimeshiftSessionStats$ExitReason {
    TO_LIVE,
    CLEARED,
    REPLACED;

    private TimeshiftSessionStats$ExitReason() {
    }
}
