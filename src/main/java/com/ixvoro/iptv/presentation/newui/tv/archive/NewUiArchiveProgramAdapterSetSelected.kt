package com.ixvoro.iptv.presentation.newui.tv.archive

/** Refreshes only the previously and the newly selected rows, skipping positions outside the list. */
private fun NewUiArchiveProgramAdapter.setSelected(from: Int, to: Int) {
    // Out-of-range indices such as -1 are skipped, never passed to notifyItemChanged.
    val refresh = {
        if (from in 0 until itemCount) notifyItemChanged(from)
        if (to in 0 until itemCount) notifyItemChanged(to)
    }
    refresh()
}
