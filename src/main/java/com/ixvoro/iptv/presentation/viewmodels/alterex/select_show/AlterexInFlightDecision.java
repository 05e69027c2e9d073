package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show;

/** What to do when an input changes while a request is in flight. */
public enum AlterexInFlightDecision {
    /** No request in flight — start one. */
    START,
    /** An identical request is already in flight — join it. */
    JOIN,
    /** A different request is in flight — replace it with the new one. */
    REPLACE
}
