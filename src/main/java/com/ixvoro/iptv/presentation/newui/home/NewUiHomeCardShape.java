package com.ixvoro.iptv.presentation.newui.home;

/** Геометрия карточки новой главной. */
public enum NewUiHomeCardShape {
    /**
     * Only two shapes exist: WIDE has ordinal 0 and POSTER has ordinal 1.
     */
    WIDE,
    POSTER
}
