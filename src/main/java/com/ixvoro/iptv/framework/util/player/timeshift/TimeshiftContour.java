/*
 * Three timeshift contours, as plain constants with no data attached.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** Контур тайм-шифта. */
public enum TimeshiftContour {
    USPEH_EU,
    RU,
    BESTTV
}
