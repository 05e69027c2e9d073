package com.ixvoro.iptv.presentation.fragments.tv.select_show;

/**
 * Итог обработки клавиши в панели дат архива.
 */
public enum ArchiveDateRowKey {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    TO_SHOWS,
    EXIT,
    SWALLOW
}
