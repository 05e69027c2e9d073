package com.ixvoro.iptv.framework.util.logging;

/**
 * Серьёзность записи лога.
 */
public enum AppLogLevel {
    /**
     * Declared from least to most severe, so ordinal() increases with severity.
     */
    DEBUG,
    INFO,
    WARN,
    ERROR
}
