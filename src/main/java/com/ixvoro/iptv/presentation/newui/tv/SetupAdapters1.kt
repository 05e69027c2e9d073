/*
 * OK handler for the channel list: if clearSearch returns true, the press stops there; otherwise
 * an unprotected or unlocked channel is selected at once, and a protected one only after the
 * password dialog succeeds.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import filters.VideotekaFilter

// Ок по строке каналов: защищённый канал → сначала пароль.
internal class SetupAdapters1(private val fragment: NewUiTvFragment
):(ChannelItem) -> Unit {
    override fun invoke(p1: ChannelItem): Unit { if (fragment.clearSearch()) return; val channel=p1; if (!VideotekaFilter.isProtected(channel.entity) || (fragment.settingsStorage as AuthDataStore).isUnlocked()) { fragment.getViewModel().selectChannel(channel) } else { fragment.showPasswordDialog(SelectChannelAfterPassword(fragment, channel)) } }}
