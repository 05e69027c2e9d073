/*
 * Turns the channel adapter's next-page request into a NextPage event on the fragment and returns
 * whatever onEvent returns.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import e4.NextPage
import logging.AppLogger
internal class NextPageAction(
    private val fragment: TvChannelShowLiveSelectFragment
) : () -> Any? {

    override fun invoke(): Any? {
        AppLogger.message("🔄 Channel Adapter: Next page requested", "/internal/message", "INTERNAL")
        return fragment.onEvent(NextPage)
    }
}
