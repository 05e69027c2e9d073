/*
 * Three UI containers a session can run in: OLD, NEW or MOBILE.
 */
package com.ixvoro.iptv.framework.util.player.timeshift;

/** UI-контейнер сессии. */
public enum TimeshiftSessionStats$Ui {
    OLD,
    NEW,
    MOBILE;

    private TimeshiftSessionStats$Ui() {
    }
}
