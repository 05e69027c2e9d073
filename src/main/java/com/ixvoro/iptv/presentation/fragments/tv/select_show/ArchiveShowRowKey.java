package com.ixvoro.iptv.presentation.fragments.tv.select_show;

/**
 * Итог обработки клавиши в панели передач архива — аналог
 * {@link ArchiveDateRowKey} для строки дат.
 */
public enum ArchiveShowRowKey {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    DETAILS,
    SWALLOW
}
