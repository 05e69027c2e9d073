package com.ixvoro.iptv.framework.util.player

/**
 * Передаёт причину от AudioSink в [PlayerFactory] с префиксом `AudioSink/`.
 */
internal object AudioSinkReasonLogger : (String) -> Unit {

    override fun invoke(reason: String) {
        // Only the prefix is added; the reason text passes through unchanged.
        PlayerFactory.recordReason("AudioSink/$reason")
    }
}
