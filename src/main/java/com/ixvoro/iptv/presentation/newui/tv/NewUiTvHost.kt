package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import logging.AppLogger

// The rail and the activity as the TV screen calls them.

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

/**
 * A rail item chosen on the TV screen: TV and Favourites open the TV screen, Exit asks to leave;
 * the other sections are the screens below in the back stack (the new UI's home opened this one).
 */
internal fun MainActivity.openStartupItem(type: StartupMenuItemType) {
    when (type) {
        StartupMenuItemType.TV -> openScreen(NewUiTvFragment.newInstance(), true)
        StartupMenuItemType.FAVORITES -> openScreen(NewUiTvFragment.newInstance(favoritesOnly = true), true)
        StartupMenuItemType.EXIT -> showExitDialog()
        else -> {
            AppLogger.log("NewUiTv: пункт рельса $type — возврат к предыдущему экрану")
            supportFragmentManager.popBackStack()
        }
    }
}
