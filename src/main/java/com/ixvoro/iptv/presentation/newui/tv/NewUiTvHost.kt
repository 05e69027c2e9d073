/*
 * Wraps the rail's settable properties in setter calls for the TV screen; each function only
 * assigns one property and does nothing more.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView

// The rail as the TV screen calls it.

internal fun NewUiRailView.setActiveType(type: StartupMenuItemType) {
    activeType = type
}

internal fun NewUiRailView.setOnItemSelected(listener: (NewUiRailItem) -> Unit) {
    onItemSelected = listener
}

internal fun NewUiRailView.setOnItemReselected(listener: (NewUiRailItem) -> Unit) {
    onItemReselected = listener
}

/**
 * Replaces any resolver set before, since the rail holds a single one.
 */
internal fun NewUiRailView.setFocusRightResolver(resolver: (NewUiRailItem) -> View?) {
    focusRightResolver = resolver
}
