package com.ixvoro.iptv.presentation.newui.common;

/** Действие меню карточки. */
public enum NewUiCardMenu$Action {
    /** Добавить в избранное. */
    FAVOURITE_ADD,
    /** Убрать из избранного. */
    FAVOURITE_REMOVE,
    /** Открыть архив. */
    ARCHIVE_OPEN
}
