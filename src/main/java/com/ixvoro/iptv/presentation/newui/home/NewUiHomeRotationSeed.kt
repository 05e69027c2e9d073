package com.ixvoro.iptv.presentation.newui.home

/** Сид ротации — текущее время в миллисекундах. */
internal object NewUiHomeRotationSeed : () -> Long {
    /**
     * A new value on every call, so each rotation differs.
     */
    override fun invoke(): Long = System.currentTimeMillis()
}
