package com.ixvoro.iptv.presentation.newui.tv

/**
 * Callback fired when a program is loaded. Finds the program's position in
 * the adapter's current list and notifies the adapter of a changed item with
 * the program payload.
 */
internal class NotifyProgramLoadedCallback(
    private val adapter: NewUiTvChannelListAdapter,
    private val programId: Int,
) : callbacks.ExitCallback {
    override fun invoke() {
        // indexOfFirst gives -1 when nothing matches; only the first item with this program id is
        // notified.
        val idx = adapter.currentList.indexOfFirst { it.program.id == programId }
        if (idx >= 0) adapter.notifyItemChanged(idx, NewUiTvChannelListAdapter.PROGRAM_PAYLOAD)
    }
}
