/*
 * Lists thirteen settings screen actions; their declaration order fixes ordinal() and the order of
 * values().
 */
package com.ixvoro.iptv.presentation.newui.settings;

/**
 * Действия экрана настроек.
 */
public enum NewUiSettingsAction {
    PARENTAL,
    DEVICE_INFO,
    UPDATE,
    PORTAL_RESTART,
    PORTAL_SELECT,
    NETWORK_STATUS,
    NEW_UI_SWITCH,
    SEEK_STEP,
    VIDEO_SATURATION,
    TEXT_SIZE,
    UI_SCALE,
    EXIT_BUTTON,
    LANGUAGE
}
