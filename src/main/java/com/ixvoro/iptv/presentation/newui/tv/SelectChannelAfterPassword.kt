package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore

// После ввода пароля: разблокировать и выбрать канал из строки списка.
internal class SelectChannelAfterPassword(private val fragment: NewUiTvFragment, private val channel: ChannelItem
):(Boolean) -> Unit {
    /**
     * A false result does nothing. On true, the store is unlocked before the channel is selected.
     */
    override fun invoke(p1: Boolean): Unit = p1.let { if (it) {(fragment.settingsStorage as AuthDataStore).unlock();fragment.getViewModel().selectChannel(channel)} }}
