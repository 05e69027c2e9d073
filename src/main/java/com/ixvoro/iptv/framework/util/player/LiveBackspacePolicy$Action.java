package com.ixvoro.iptv.framework.util.player;

/**
 * Решение на BACK при наборе номера канала.
 */
public enum LiveBackspacePolicy$Action {
    ERASE_DIGIT,

    IGNORE_REPEAT,

    RECALL_CHANNEL,

    WAIT_FOR_SWITCH,

    NO_HISTORY,

    /**
     * The constant list ends at this semicolon; add new actions above it.
     */
    ;
}
