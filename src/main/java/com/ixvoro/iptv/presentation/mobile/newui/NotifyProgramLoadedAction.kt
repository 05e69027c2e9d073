package com.ixvoro.iptv.presentation.mobile.newui

/** Перерисовывает строку канала после загрузки его программы. */
internal class NotifyProgramLoadedAction(
    private val adapter: TvChannelAdapter, private val position: Int) : () -> Unit {
    /**
     * The program payload rebinds only the program part of the row.
     */
    override fun invoke() {
        adapter.notifyChannel(position, TvChannelAdapter.PAYLOAD_PROGRAM)
    }
}
