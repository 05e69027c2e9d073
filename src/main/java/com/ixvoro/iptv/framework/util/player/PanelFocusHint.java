package com.ixvoro.iptv.framework.util.player;

/**
 * Подсказка, какую кнопку отдать фокусу вместе с панелью.
 */
public enum PanelFocusHint { PLAY_PAUSE, SCROLL_BACK, SCROLL_FORWARD, NONE, ENTRY }
