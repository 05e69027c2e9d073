/*
 * Chooses a view: the categories chip when categories were opened from TV and the chip exists.
 * Otherwise it returns the rail's TV entry, which may be null.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType

internal class NewUiTvFragmentSetupOverlays2(private val fragment: NewUiTvFragment) : () -> View? {
    override fun invoke(): View? {
        val topBar = fragment.categoriesChip
        val rail = fragment.rail.getViewFor(StartupMenuItemType.TV)
        return if (fragment.categoriesOpenedFromTv && topBar != null) topBar else rail
    }
}
