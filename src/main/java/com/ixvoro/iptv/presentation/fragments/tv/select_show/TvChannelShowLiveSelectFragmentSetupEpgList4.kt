/*
 * Moves input focus from the EPG list back to the fragment's channel RecyclerView, logging before
 * and after.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
class TvChannelShowLiveSelectFragmentSetupEpgList4(private val fragment: TvChannelShowLiveSelectFragment) :
    () -> Unit {
    override fun invoke() {
        AppLogger.log("🔄 EPG List: DPAD LEFT - returning to channel selector", "/internal/message", "INTERNAL")
        // Usar el RecyclerView de canales directamente
        fragment.channelsRecyclerView.requestFocus()
        // This is logged in every case, because the Boolean result of requestFocus is ignored.
        AppLogger.log("✅ EPG List: Focus returned to channels", "/internal/message", "INTERNAL")
    }
}
