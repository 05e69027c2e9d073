/*
 * Handles the archive action for one channel: it opens the archive right away when the channel is
 * not protected or storage is unlocked, and otherwise asks for the password first.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import filters.VideotekaFilter

// Пункт «Архив»: защищённый канал → сначала пароль.
internal class ChannelLongClick3(private val fragment: NewUiTvFragment, private val channel: ChannelItem) : () -> Unit {
    override fun invoke(): Unit {
        if (!VideotekaFilter.isProtected(channel.entity) || (fragment.settingsStorage as AuthDataStore).isUnlocked()) { fragment.onArchiveClicked(channel) } else { fragment.showPasswordDialog(OpenArchiveAfterPassword(fragment, channel)) }
    }
}
