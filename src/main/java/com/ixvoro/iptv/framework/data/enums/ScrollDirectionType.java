package com.ixvoro.iptv.framework.data.enums;

/**
 * Direction of a scroll (seek) step started from the player's scroll buttons or the time bar.
 */
public enum ScrollDirectionType {
    SCROLL_BACK,
    SCROLL_FORWARD,
}
