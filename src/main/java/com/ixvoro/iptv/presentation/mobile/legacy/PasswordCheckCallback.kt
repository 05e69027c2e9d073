/*
 * Handles a channel password check. On success it sets the shared verified flag and reopens the
 * channel through the fragment. On failure it only logs the channel id.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import logging.AppLogger

import model.ChannelItem

import kotlin.jvm.internal.Ref

internal class PasswordCheckCallback(
    private val passwordVerified: Ref.BooleanRef,
    private val fragment: MobileTvChannelShowLiveSelectFragment,
    private val channel: ChannelItem
) : (Any?) -> Any {
    override operator fun invoke(p1: Any?): Any {
        val isVerified = p1 as Boolean
        if (isVerified) {
            // The dismiss callback reads such a flag and skips restoring the previous channel when
            // it is true.
            passwordVerified.element = true
            this.fragment.openChannel(channel = this.channel, allowPasswordPrompt = true)
        } else {
            AppLogger.log("MobileLegacyLive: неверный пароль для канала ${this.channel.channel.id}")
        }
        return Unit
    }
}
