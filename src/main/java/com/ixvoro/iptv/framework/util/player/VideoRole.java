/*
 * Two data-free constants: FULL has ordinal 0 and PREVIEW has ordinal 1.
 */
package com.ixvoro.iptv.framework.util.player;

public enum VideoRole {FULL, PREVIEW}
