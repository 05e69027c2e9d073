package com.ixvoro.iptv.presentation.mobile.legacy;

/**
 * Направление листания при касании края экрана.
 */
public enum MobileStartEdgePaging$Turn {
    /** Следующая страница. */
    NEXT,
    /** Предыдущая страница. */
    PREVIOUS
}
