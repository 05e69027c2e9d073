/*
 * Forwards the integer unchanged to the view model's cancelProgramRequests.
 */
package com.ixvoro.iptv.presentation.newui.tv

internal class NewUiTvFragmentSetupAdapters5(private val viewModel: NewUiTvViewModel) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        viewModel.cancelProgramRequests(p1)
    }
}
