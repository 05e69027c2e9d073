/*
 * When invoked, it sets the program description to the EPG adapter's selected item and changes
 * nothing else.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
class TvChannelShowLiveSelectFragmentSetupEpgList3(private val fragment: TvChannelShowLiveSelectFragment) :
    () -> Unit {
    override fun invoke() {
        AppLogger.log("🔄 EPG List: DPAD DOWN callback - updating description", "/internal/message", "INTERNAL")
        // Unlike the UP handler, this checks bounds against itemCount. A null adapter or an
        // out-of-range position returns silently, with no log.
        fragment.epgAdapter?.let { adapter ->
            if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.itemCount) {
                val selectedProgram = adapter.getItem(adapter.selectedPosition)
                fragment.updateProgramDescription(selectedProgram)
                AppLogger.log("✅ EPG List: Updated description for position ${adapter.selectedPosition}: ${selectedProgram.title}")
            }
        }
    }
}
