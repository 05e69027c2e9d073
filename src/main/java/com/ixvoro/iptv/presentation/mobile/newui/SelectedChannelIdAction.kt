package com.ixvoro.iptv.presentation.mobile.newui

/** Перерисовывает прежний и новый выбранный канал при смене выбора. */
internal class SelectedChannelIdAction(private val adapter: TvChannelAdapter,
    private val from: Int?, private val to: Int?) : () -> Unit {
    /**
     * Both the old and the new row are notified, so the selection moves. Either index may be null.
     */
    override fun invoke() {
        adapter.notifyChannel(from, TvChannelAdapter.PAYLOAD_SELECTION)
        adapter.notifyChannel(to, TvChannelAdapter.PAYLOAD_SELECTION)
    }
}
