package com.ixvoro.iptv.presentation.newui.rail;

public enum NewUiRailEntryHandoff$Outcome {
    /**
     * Declaration order fixes the ordinals: NOT_ARMED 0, EXPIRED 1, TAKEN 2, DEFERRED 3.
     */
    NOT_ARMED,
    EXPIRED,
    TAKEN,
    DEFERRED
}
