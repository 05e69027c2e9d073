/*
 * When invoked, it refreshes the program description from the EPG adapter's current selection. The
 * first time an item is reached this way, it also marks that item and posts a refresh task to the
 * show grid.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
class TvChannelShowLiveSelectFragmentSetupEpgList2(private val fragment: TvChannelShowLiveSelectFragment) :
    () -> Unit {
    override fun invoke() {
        AppLogger.log("🔄 EPG List: DPAD UP callback - updating description", "/internal/message", "INTERNAL")
        val adapter = fragment.epgAdapter
        // A null adapter, or any position outside currentList such as -1 when nothing is selected,
        // goes to the warning branch and leaves the description unchanged.
        if (adapter != null && adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.currentList.size) {
            val selectedProgram = adapter.getItem(adapter.selectedPosition)
            fragment.updateProgramDescription(selectedProgram)
            AppLogger.log("✅ EPG List: Updated description for position ${adapter.selectedPosition}: ${selectedProgram.title}")

            val selectedTvShow = adapter.getItem(adapter.selectedPosition)
            // If not already selected, mark it and schedule refresh
            if (!selectedTvShow.isSelectedInShowList) {
                // The flag is set here and never cleared in this method, so a later pass over the
                // same item skips the post.
                selectedTvShow.isSelectedInShowList = true
                fragment.showListGridView.post(TvShowSafeTask(0, adapter))
            }
        } else {
            AppLogger.log("⚠️ EPG List: Invalid selection position in UP callback: ${adapter?.selectedPosition}")
        }
    }
}
