package com.ixvoro.iptv.framework.data.enums;

/**
 * Volume key pressed on the player: up, down or mute.
 */
public enum VolumeAdjustmentType {
    VOLUME_UP,
    VOLUME_DOWN,
    VOLUME_MUTE,
}
