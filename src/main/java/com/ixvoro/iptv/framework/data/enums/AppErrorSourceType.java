/*
 * Categories of origin for app errors, each referenced by AppErrorType.
 */
package com.ixvoro.iptv.framework.data.enums;

public enum AppErrorSourceType {
    UNDEFINED_ERROR_SOURCE,
    EXO_PLAYER_ERROR_SOURCE,
    VLC_PLAYER_ERROR_SOURCE,
    HTTP_ERROR_SOURCE,
    UPDATE_APP_SOURCE,
    NETWORK_ERROR_SOURCE
}
