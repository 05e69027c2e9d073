package app.tvplayer

import androidx.fragment.app.Fragment
import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowLivePlayerFragment
import logging.AppLogger

/**
 * Delayed work of the TV players. Kind 0 (live player): the toolbar, shown when the player was
 * set up, starts its hide timer. Kind 2 (archive player): the archive has reached the present, so
 * the screen goes back to the live player it came from (or the screen before it).
 */
class PlayerDelayedTask(private val kind: Int, private val fragment: Fragment) : Runnable {
    override fun run() {
        if (!fragment.isAdded) return
        when (kind) {
            0 -> (fragment as TvChannelShowLivePlayerFragment).viewModel.startToolbarHideTimer()
            else -> {
                AppLogger.log("📺 Archive: reached live - leaving the archive player")
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
