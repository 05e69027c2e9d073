/*
 * Plain enum with three constants: ARCHIVE, LIVE and NONE.
 */
package com.ixvoro.iptv.presentation.newui.tv;

public enum NewUiTvEpgAction {
    ARCHIVE,
    LIVE,
    NONE
}
