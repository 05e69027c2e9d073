/*
 * Always supplies the fragment's sort button as the view.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View

internal class NewUiTvFragmentSetupOverlays1(private val fragment: NewUiTvFragment) : () -> View {
    override fun invoke(): View = fragment.sortButton
}
