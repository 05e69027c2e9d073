package lampa

import logging.AppLogger

/** Rules for the stream links the Lampa page hands to the player. */
object UrlPolicy {
    /**
     * First path segments that are generic parts of stream URLs, not channel names, so a foreign
     * link starting with one of them is never taken for one of our channels.
     */
    val excludedSegments: Set<String> = setOf("live", "hls", "play", "stream", "streams", "video", "vod", "proxy", "api")

    /** Logs what was decided for a link on [host]. */
    fun logDecision(host: String, decision: String) {
        AppLogger.log("HDrezkaJSBridge: openPlayer $host — $decision")
    }
}
