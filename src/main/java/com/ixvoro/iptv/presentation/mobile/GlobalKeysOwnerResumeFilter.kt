/*
 * Key filter that matches each global key event kind by name and answers true for every one.
 */
package com.ixvoro.iptv.presentation.mobile

import event.DigitKeyEvent
import event.GlobalKeyEvent
import event.GlobalKeyEventBack
import event.GlobalKeyEventPress
import event.GlobalKeyEventRelease
import event.StopOnChannelEvent

/** Обработчик клавиш, который экран ставит при возвращении: принимает все события. */
internal object GlobalKeysOwnerResumeFilter : (GlobalKeyEvent) -> Boolean {
    /**
     * The when has no else branch, so it compiles only while it covers every GlobalKeyEvent
     * subtype; a new subtype must be added here.
     */
    override fun invoke(event: GlobalKeyEvent) = when (event) {
        GlobalKeyEventBack, is GlobalKeyEventPress, GlobalKeyEventRelease, is DigitKeyEvent, StopOnChannelEvent -> true
    }
}
