package com.ixvoro.iptv.presentation.viewmodels.tv.player.live;

/**
 * Why the adult password is being requested.
 */
public enum AdultPasswordRequest$Reason {
    RECALL, NUMBER, NEXT, PREVIOUS
}
