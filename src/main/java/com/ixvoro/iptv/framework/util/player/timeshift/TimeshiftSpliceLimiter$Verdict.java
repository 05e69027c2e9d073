/*
 * Two splice verdicts as plain constants: SPLICE or SPLICE_LOOP.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

public enum TimeshiftSpliceLimiter$Verdict {
    SPLICE,
    SPLICE_LOOP
}
