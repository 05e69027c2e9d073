package com.ixvoro.iptv.presentation.custom_view;

/** Действие над шириной колонки. */
public enum PanelText$WidthAction {
    /** Закрепить. */
    PIN,
    /** Открепить. */
    UNPIN,
    /** Оставить как есть. */
    KEEP
}
