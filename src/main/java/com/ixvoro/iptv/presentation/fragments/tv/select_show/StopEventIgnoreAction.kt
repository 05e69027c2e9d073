/*
 * Answers the adapter's stop-on-channel event by logging it and nothing else; the preview player
 * is not touched here.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
internal object StopEventIgnoreAction : () -> Unit {

    override fun invoke() = AppLogger.message(
        "🔄 Channel Adapter: Stop on channel event - IGNORING (preview should continue)",
        "/internal/message",
        "INTERNAL"
    )
}
