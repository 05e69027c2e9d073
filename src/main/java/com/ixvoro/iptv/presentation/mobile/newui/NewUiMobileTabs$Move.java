package com.ixvoro.iptv.presentation.mobile.newui;

/** Переход между вкладками нижней панели. */
public enum NewUiMobileTabs$Move {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    STAY,
    RETURN_HOME,
    OPEN,
    OPEN_OVER_HOME
}
