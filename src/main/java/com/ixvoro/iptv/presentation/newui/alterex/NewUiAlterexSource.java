package com.ixvoro.iptv.presentation.newui.alterex;

/**
 * The two sources alterex content can come from.
 */
public enum NewUiAlterexSource {
    VOD,
    START
}
