package com.ixvoro.iptv.presentation.activities;

/**
 * Тип экрана для правила маршрутизации при нажатии «назад».
 */
public enum BackRoutePolicy$Screen {

    /** Экран входа. */
    LOGIN,

    /** Домашний экран. */
    HOME,

    /** Корневой экран раздела. */
    SECTION_ROOT,

    /** Прочие экраны. */
    OTHER
}
