package com.ixvoro.iptv.framework.util.netcheck;

/**
 * Откуда взят счётчик переходов.
 */
public enum HopCountMethod { TRACE, REPLY_TTL, TCP_TTL }
