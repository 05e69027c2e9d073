package com.ixvoro.iptv.framework.util.player.brokenstream

import logging.AppLogger

/**
 * Where a broken stream is reported: [sink] gets the issue (a log line for the main player, the
 * preview's issue state in the new UI).
 */
class BrokenStreamReporter(private val sink: (Any?) -> Unit) {
    fun report(issue: Any?) {
        AppLogger.log("BrokenStreamReporter: $issue")
        sink(issue)
    }

    /** A channel whose stream gave no picture: the issue names the channel and the URL. */
    fun report(channelId: Int, channel: Any?, url: String) {
        report("channel=$channelId ($channel) url=$url")
    }
}
