package com.ixvoro.iptv.framework.util.player

import settings.SettingsDesc

/** Источник флага audioFocusEnabled из настроек. */
internal object AudioFocusEnabledProvider : () -> Boolean {
    /**
     * Read anew on each call; nothing is cached here.
     */
    override fun invoke(): Boolean = SettingsDesc.useAudioFocus.value
}
