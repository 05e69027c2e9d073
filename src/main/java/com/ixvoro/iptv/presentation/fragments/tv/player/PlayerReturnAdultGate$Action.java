package com.ixvoro.iptv.presentation.fragments.tv.player;

/** Действие при возврате в плеер. */
public enum PlayerReturnAdultGate$Action {
    /** Ничего не делать. */
    NOTHING,
    /** Продолжить воспроизведение. */
    RESUME,
    /** Запросить пароль. */
    ASK_PASSWORD
}
