/*
 * Moves focus from the channel list to the programme grid when the right key is pressed, and
 * returns whether focus moved.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
internal class EpgFocusAction(
    private val fragment: TvChannelShowLiveSelectFragment
) : () -> Boolean {

    override fun invoke(): Boolean {
        AppLogger.message("🔄 Channel Adapter: DPAD_RIGHT - moving to EPG list", "/internal/message", "INTERNAL")
        // Focus moves only when the grid has an adapter and the fragment's epgAdapter holds at
        // least one item. Otherwise the code logs and returns false, and focus stays on the
        // channels.
        return if (fragment.showListGridView.adapter != null) {
            val adapter = fragment.epgAdapter
            if (adapter != null && adapter.items.size > 0) {
                fragment.showListGridView.requestFocus()
                AppLogger.message("✅ Channel Adapter: EPG list focused", "/internal/message", "INTERNAL")
                true
            } else {
                AppLogger.message(
                    "⚠️ Channel Adapter: EPG not ready, staying on channels",
                    "/internal/message",
                    "INTERNAL"
                )
                false
            }
        } else {
            AppLogger.message(
                "⚠️ Channel Adapter: EPG not ready, staying on channels",
                "/internal/message",
                "INTERNAL"
            )
            false
        }
    }
}
