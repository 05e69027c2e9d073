package com.ixvoro.iptv.framework.util.diagnostics

import java.util.concurrent.atomic.AtomicBoolean

/** Проверка флага освобождения плеера: ссылка на `AtomicBoolean.get`. */
private class ReleasedCheck(private val released: AtomicBoolean) : () -> Boolean {
    /**
     * Reads the flag on every call, so it sees later releases.
     */
    override fun invoke(): Boolean = released.get()
}
