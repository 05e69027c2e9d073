/*
 * Like NewUiTvFragmentSetupOverlays3, any integer just triggers updateOverlayDim.
 */
package com.ixvoro.iptv.presentation.newui.tv

internal class NewUiTvFragmentSetupOverlays4(private val fragment: NewUiTvFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.updateOverlayDim()
    }
}
