/*
 * Lists every PlayerClockCorner with its localized title, reads the stored corner label, and hands
 * the pick to PlayerClockCornerPickHandler, which stores the label under the same key.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.player.PlayerClockCorner
import settings.SettingsPrefs

/** Corner of the player's clock overlay, or hidden. */
class PlayerClockDialogFragment : SettingsOptionDialogFragment<PlayerClockCorner>() {

    override val titleRes: Int get() = R.string.player_clock_subtitle

    override fun options(context: Context): List<Pair<PlayerClockCorner, String>> =
        PlayerClockCorner.values().map { it to context.getString(it.titleResId) }

    override fun current(context: Context): PlayerClockCorner {
        val stored = SettingsPrefs.getString(context, "player_clock_corner")
        // A missing or unknown label falls back to HIDDEN.
        return PlayerClockCorner.values().firstOrNull { it.label == stored } ?: PlayerClockCorner.HIDDEN
    }

    /**
     * invoke casts the argument to PlayerClockCorner and this receiver to
     * PlayerClockDialogFragment.
     */
    override val onPick: (Any?) -> Any? =
        PlayerClockCornerPickHandler(1, this, PlayerClockDialogFragment::class.java, "onCornerPicked", "onCornerPicked(Lcom/ixvoro/iptv/framework/util/player/PlayerClockCorner;)V")
}
