package com.ixvoro.iptv.presentation.newui.tv

/**Muestra el canal actual tras una breve espera*/
internal suspend fun onChannelSettling(viewModel: NewUiTvViewModel) {
    // currentChannel is read after the wait; if it is null, nothing is shown.
    kotlinx.coroutines.delay(300L) //espera a que la selección se estabilice
    val channel = viewModel.currentChannel
    if (channel != null) {
        viewModel.showChannelPreview(channel)
    }
}
