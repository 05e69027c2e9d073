package com.ixvoro.iptv.presentation.fragments.authorization;

/**
 * Выбор стартового фокуса экрана входа.
 */
public enum LoginStartFocus$Target {
    /** Спиннер портала. */
    PORTAL,
    /** Кнопка «Подключиться». */
    CONNECT,
    /** Поле ввода. */
    INPUT
}
