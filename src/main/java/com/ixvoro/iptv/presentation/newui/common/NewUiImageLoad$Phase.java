package com.ixvoro.iptv.presentation.newui.common;

/**
 * Фаза загрузки изображения карточки.
 */
public enum NewUiImageLoad$Phase {
    /** Индикатор загрузки. */
    LOADER,
    /** Загруженное изображение. */
    IMAGE,
    /** Запасное изображение. */
    FALLBACK
}
