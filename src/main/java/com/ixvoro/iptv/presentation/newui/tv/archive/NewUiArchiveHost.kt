/*
 * Lets the archive picker configure the rail with setter-style and short-named calls, and read or
 * replace MainActivity's global key handler. Each function is a direct read, write or call of the
 * wrapped member.
 */
package com.ixvoro.iptv.presentation.newui.tv.archive

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import event.GlobalKeyEvent

// The rail and the activity as the archive picker calls them.

internal fun NewUiRailView.setActiveType(type: StartupMenuItemType) {
    activeType = type
}

internal fun NewUiRailView.setOnItemSelected(listener: (NewUiRailItem) -> Unit) {
    onItemSelected = listener
}

internal fun NewUiRailView.setOnItemReselected(listener: (NewUiRailItem) -> Unit) {
    onItemReselected = listener
}

internal fun NewUiRailView.setFocusRightResolver(resolver: (NewUiRailItem) -> View?) {
    focusRightResolver = resolver
}

internal fun NewUiRailView.viewFor(type: StartupMenuItemType): View? = getViewFor(type)

internal fun NewUiRailView.refresh() = refreshLayout()

/** MainActivity's global key handler slot. */
internal val MainActivity.keyHandler: (GlobalKeyEvent) -> Boolean get() = dialogEventHandler

/**
 * Overwrites the slot, so the earlier handler is lost unless the caller kept it through keyHandler
 * first.
 */
internal fun MainActivity.installKeyHandler(handler: (GlobalKeyEvent) -> Boolean) {
    dialogEventHandler = handler
}
