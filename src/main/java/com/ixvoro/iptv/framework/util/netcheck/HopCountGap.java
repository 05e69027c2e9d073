package com.ixvoro.iptv.framework.util.netcheck;

/** Почему итог путей — без счётчиков переходов. */
public enum HopCountGap {
    /**
     * Each constant names one reason why hop counts are absent.
     */
    NO_PING,
    NO_ECHO,
    TCP_TTL_OLD_ANDROID,
    TCP_TTL_UNSUPPORTED,
    TCP_TTL_NOT_FOUND
}
