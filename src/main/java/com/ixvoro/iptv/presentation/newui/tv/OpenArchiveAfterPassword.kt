/*
 * Callback for the password dialog on the archive path: true unlocks the auth storage and then
 * opens the channel's archive, while false does nothing.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore

// После ввода пароля: разблокировать и открыть архив канала.
internal class OpenArchiveAfterPassword(private val fragment: NewUiTvFragment, private val channel: ChannelItem) : (Boolean) -> Unit {
    /**
     * Unlocking comes first so that later isUnlocked checks skip the dialog.
     */
    override fun invoke(p1: Boolean): Unit = p1.let { if (it) { val authStorage = fragment.settingsStorage as AuthDataStore; authStorage.unlock(); fragment.onArchiveClicked(channel) } }
}
