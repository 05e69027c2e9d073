/*
 * Ignores the integer argument and asks the fragment to recompute its overlay dim.
 */
package com.ixvoro.iptv.presentation.newui.tv

internal class NewUiTvFragmentSetupOverlays3(private val fragment: NewUiTvFragment) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        fragment.updateOverlayDim()
    }
}
