/*
 * Function object that passes a channel id to the view model's cancelProgramRequests.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel

class ProgramRequestCanceller(private val viewModel: NewUiTvViewModel) : (Int) -> Unit {
    override fun invoke(channelId: Int) {
        viewModel.cancelProgramRequests(channelId)
    }
}
