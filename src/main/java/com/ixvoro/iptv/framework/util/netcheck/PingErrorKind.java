package com.ixvoro.iptv.framework.util.netcheck;

/**
 * Класс ошибки пинга.
 */
public enum PingErrorKind { TTL_EXCEEDED, UNREACHABLE, OTHER }
