package com.ixvoro.iptv.framework.util.player;

/** Действие на BACK в плеере. */
public enum PlayerBackPolicy$Action {
    /**
     * Plain constants, so only the name and declaration order tell them apart.
     */
    CANCEL_ENTRY_WAIT,

    HIDE_PANEL,

    EXIT,
}
