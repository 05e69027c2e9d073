/*
 * Three timeshift modes, as plain constants with no fields or methods.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** Режим тайм-шифта. */
public enum TimeshiftMode {
    GROWING,
    CLOSED_FROM_LIVE,
    CLOSED,
}
