/*
 * Routes a chosen rail item from the settings screen to another screen, picking the branch by the
 * item type's ordinal. Most branches open a fragment through MainActivity's openScreen, one asks
 * an ArchiveHost to open the archive, and unlisted ordinals are only logged. When the hosting
 * activity is not of the needed type, nothing happens.
 */
package com.ixvoro.iptv.presentation.newui.settings

import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import logging.AppLogger
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem

/**
 * Holds the fragment only to reach its activity at call time.
 */
internal class SetupRailHandler(
    private val fragment: NewUiSettingsFragment,
) : (NewUiRailItem) -> Unit {
    override fun invoke(p0: NewUiRailItem) {
        // Only the ordinal is used, so reordering the StartupMenuItemType constants changes which
        // screen each item opens.
        val item = p0.type
        // Branches follow the order of StartupMenuItemType
        when (item.ordinal) {
            0 -> {
                // A detached fragment or a different activity makes this null, and the tap is
                // dropped.
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.openScreen(NewUiTvFragment.newInstance(), true)
                }
            }
            1 -> {
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    // Ordinals 1 and 2 open the same fragment, with the VOD and START sources.
                    activity.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
                }
            }
            2 -> {
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.openScreen(NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
                }
            }
            6 -> {
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.openScreen(NewUiAccountFragment(), true)
                }
            }
            9 -> {
                // This branch needs only the ArchiveHost interface, not MainActivity.
                val host = fragment.activity as? ArchiveHost
                if (host != null) {
                    host.openArchive()
                }
            }
            10 -> {
                // Item 10 is the home screen.
                (fragment.activity as? MainActivity)?.openScreen(NewUiHomeFragment(), true)
            }
            11 -> {
                val activity = fragment.activity as? MainActivity
                if (activity != null) {
                    activity.openScreen(NewUiSearchFragment(), true)
                }
            }
            else -> {
                // Ordinals 3 to 5, 7, 8 and any above 11 land here; no screen opens.
                AppLogger.log("NewUiSettings: пункт рельса " + item + " пока не имеет экрана")
            }
        }
    }
}
