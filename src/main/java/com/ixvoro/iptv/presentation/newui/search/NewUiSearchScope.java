package com.ixvoro.iptv.presentation.newui.search;

/**
 * Область поиска: каналы или видеотека.
 */
public enum NewUiSearchScope {
    /**
     * Exactly two scopes exist: CHANNELS has ordinal 0 and ALTEREX has ordinal 1.
     */
    CHANNELS,
    ALTEREX
}
