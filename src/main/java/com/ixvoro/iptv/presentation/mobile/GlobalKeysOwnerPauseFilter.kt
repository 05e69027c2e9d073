package com.ixvoro.iptv.presentation.mobile

import event.GlobalKeyEvent

/** Обработчик клавиш, который экран оставляет при уходе: принимает любое событие. */
internal object GlobalKeysOwnerPauseFilter : (GlobalKeyEvent) -> Boolean {
    /**
     * Returns true for every event, including back, press and release.
     */
    override fun invoke(event: GlobalKeyEvent) = true
}
