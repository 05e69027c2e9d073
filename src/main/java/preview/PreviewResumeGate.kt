package preview

import com.ixvoro.iptv.framework.util.player.`PreviewBackgroundGate$Resume`

/**
 * Whether the preview may play: the screen is visible and no playlist refresh is pending.
 * [hiddenSince] is when the app went to the background; a stay longer than [LONG_BACKGROUND_MS]
 * refreshes the playlist before the preview restarts.
 */
class PreviewResumeGate {
    var screenVisible = true
    var refreshPending = false
    var hiddenSince: Long? = null
    var paused = false
    var pendingExternalResume = false

    /** How long the last background stay lasted (ms), known after [onResume]. */
    var lastHiddenMs: Long? = null
        private set

    fun onResume(timestamp: Long): `PreviewBackgroundGate$Resume` {
        screenVisible = true
        val since = hiddenSince
        hiddenSince = null
        lastHiddenMs = since?.let { timestamp - it }
        val hidden = lastHiddenMs ?: 0L
        return if (hidden >= LONG_BACKGROUND_MS) `PreviewBackgroundGate$Resume`.REFRESH_THEN_RESTART
        else `PreviewBackgroundGate$Resume`.RESTART
    }

    companion object {
        /** Ten minutes in the background make the playlist stale. */
        const val LONG_BACKGROUND_MS = 10L * 60 * 1000
    }
}
