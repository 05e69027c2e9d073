/*
 * Callback for the password dialog on an EPG program: true unlocks the auth storage and starts
 * catchup playback of that program on the channel, while false leaves everything unchanged.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

// После ввода пароля: разблокировать и запустить программу EPG.
internal class PlayCatchupAfterPassword(private val fragment: NewUiTvFragment, private val channel: ChannelItem, private val program: TvShowDTO
):(Boolean) -> Unit {
    override fun invoke(p1: Boolean): Unit = p1.let { if (it) {(fragment.settingsStorage as AuthDataStore).unlock();fragment.playCatchup(channel, program)} }}
