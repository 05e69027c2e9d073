package com.ixvoro.iptv.presentation.newui;

/** Основные разделы нового интерфейса TV. */
public enum NewUiFocusMemory$Screen {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    HOME,
    ALTEREX,
    TV
}
