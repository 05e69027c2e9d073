/*
 * Forwards the channel adapter's previous-page request to the fragment as a PreviousPage event and
 * returns onEvent's result unchanged.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import e4.PreviousPage
import logging.AppLogger
internal class PreviousPageAction(
    private val fragment: TvChannelShowLiveSelectFragment
) : () -> Any? {

    override fun invoke(): Any? {
        AppLogger.message("🔄 Channel Adapter: Previous page requested", "/internal/message", "INTERNAL")
        return fragment.onEvent(PreviousPage)
    }
}
