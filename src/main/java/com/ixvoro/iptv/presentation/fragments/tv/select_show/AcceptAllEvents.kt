package com.ixvoro.iptv.presentation.fragments.tv.select_show

import events.RemoteInputEvent

// Обработчик по умолчанию: принимает любое событие
object AcceptAllEvents : (RemoteInputEvent) -> Boolean {
    /**
     * The result never depends on the event.
     */
    override fun invoke(event: RemoteInputEvent): Boolean {
        return true
    }
}
