package com.ixvoro.iptv.presentation.newui;

/** Настройка размера в новом интерфейсе. */
public enum NewUiSizeSetting {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    INTERFACE_SCALE,
    TEXT_SIZE
}
