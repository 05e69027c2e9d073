package com.ixvoro.iptv.framework.util.netcheck;

/** Роль цели. */
public enum ConnCheckTargetKind { CHANNELS, STREAMS, INTERNET }
