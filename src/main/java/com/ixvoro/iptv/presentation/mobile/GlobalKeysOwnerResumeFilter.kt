package com.ixvoro.iptv.presentation.mobile

import i4.GlobalKeyEvent
import i4.GlobalKeyEventBack
import i4.GlobalKeyEventPress
import i4.GlobalKeyEventRelease

/** Обработчик клавиш, который экран ставит при возвращении: принимает все события. */
internal object GlobalKeysOwnerResumeFilter : (GlobalKeyEvent) -> Boolean {
    override fun invoke(event: GlobalKeyEvent) = when (event) {
        // This when is exhaustive, so a new GlobalKeyEvent subtype fails to compile until it is
        // listed here.
        GlobalKeyEventBack, is GlobalKeyEventPress, GlobalKeyEventRelease -> true
    }
}
