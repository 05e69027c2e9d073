/*
 * Five data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

public enum PlaybackKind { LIVE, PREVIEW, ARCHIVE, TIMESHIFT, VOD }
