package com.ixvoro.iptv.presentation.newui.rail;

public enum NewUiRailItem$Block {
    /**
     * Two blocks exist: MAIN has ordinal 0 and BOTTOM has ordinal 1.
     */
    MAIN,
    BOTTOM
}
