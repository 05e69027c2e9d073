package com.ixvoro.iptv.presentation.newui.home;

/** Четыре секции новой главной. */
public enum NewUiHomeSectionId {
    /**
     * Four sections are declared, with ordinals TV=0 through HDREZKA=3.
     */
    TV,
    ALTEREX,
    START,
    HDREZKA
}
