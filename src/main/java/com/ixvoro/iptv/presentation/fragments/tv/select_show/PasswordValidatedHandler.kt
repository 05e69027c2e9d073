/*
 * Receives the outcome of a password check for one channel fixed at construction. A valid password
 * plays that channel through playChannel with true. An invalid one is only logged, and nothing
 * else on screen changes.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import channel.model.TvChannelsOrderedDto
import j4.AppLog
import logging.AppLogger
internal class PasswordValidatedHandler(
    private val fragment: TvChannelShowLiveSelectFragment,
    private val channel: TvChannelsOrderedDto
) : (Boolean) -> Unit {

    override fun invoke(isValid: Boolean) {
        AppLog.debug("🔐 TV Select: Password validated: ", isValid)
        if (isValid) {
            fragment.playChannel(channel, true)
        } else {
            AppLogger.message("❌ TV Select: Incorrect password", "/internal/message", "INTERNAL")
        }
    }
}
