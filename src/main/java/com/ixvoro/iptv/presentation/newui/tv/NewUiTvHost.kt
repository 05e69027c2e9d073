package com.ixvoro.iptv.presentation.newui.tv

import android.view.View
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import logging.AppLogger
import com.ixvoro.iptv.presentation.fragments.hdrezka.HDrezkaWebViewFragment
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment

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
 * A rail item chosen on the TV screen opens its section, as on the new UI's home: the catalogues,
 * settings, account, search, favourites (the TV screen with the favourites sort), HDrezka, the
 * archive; Exit asks to leave.
 */
internal fun MainActivity.openStartupItem(type: StartupMenuItemType) {
    when (type) {
        StartupMenuItemType.HOME -> openScreen(NewUiHomeFragment(), true)
        StartupMenuItemType.TV -> openScreen(NewUiTvFragment.newInstance(), true)
        StartupMenuItemType.ALTEREX -> openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
        StartupMenuItemType.ALTEREX_START -> openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
        StartupMenuItemType.SETTINGS -> openScreen(NewUiSettingsFragment(), true)
        StartupMenuItemType.PERSONAL_ACCOUNT -> openScreen(NewUiAccountFragment(), true)
        StartupMenuItemType.ARCHIVE -> openArchive()
        StartupMenuItemType.SEARCH -> openScreen(NewUiSearchFragment(), true)
        StartupMenuItemType.FAVORITES -> openScreen(NewUiTvFragment.newInstance(favoritesOnly = true), true)
        StartupMenuItemType.HDREZKA -> openScreen(HDrezkaWebViewFragment(), true)
        StartupMenuItemType.EXIT -> showExitDialog()
        else -> AppLogger.log("NewUiTv: пункт рельса $type пока не имеет экрана")
    }
}
