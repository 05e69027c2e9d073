/*
 * Opens the screen that matches a tapped rail item. The choice is made by the ordinal of the
 * item's type, and the screen is opened through the hosting activity. Each branch reaches the host
 * with a safe cast, so when the host is not a MainActivity nothing opens. Ordinals without a
 * branch only write a log line. Adding or reordering entries in the type's enum changes which
 * screen each rail item opens.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import android.os.Bundle
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeFragment
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import logging.AppLogger
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment

class RailItemHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Anything but a rail item throws ClassCastException here.
        val item = p1 as NewUiRailItem
        val type = item.type
        // Rail entries are matched by their position in StartupMenuItemType.
        when (type.ordinal) {
            // Each screen opens with addToBackStack = true.
            0 -> {
                (fragment.activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), addToBackStack = true)
            }

            // Ordinal 1 opens a new instance of this fragment class with the VOD source.
            1 -> {
                (fragment.activity as? MainActivity)?.openScreen(
                    NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD),
                    addToBackStack = true,
                )
            }

            // Ordinal 2 opens the same class with the START source.
            2 -> {
                (fragment.activity as? MainActivity)?.openScreen(
                    NewUiAlterexFragment.newInstance(NewUiAlterexSource.START),
                    addToBackStack = true,
                )
            }

            // The archive opens only when the activity is an ArchiveHost, and openArchive is then
            // called on it as a MainActivity.
            9 -> (fragment.activity as? ArchiveHost)?.let { (it as MainActivity).openArchive() }
            // The home screen is built with its plain constructor rather than a newInstance
            // factory.
            10 -> (fragment.activity as? MainActivity)?.openScreen(NewUiHomeFragment(), addToBackStack = true)
            11 -> {
                // The search branch returns early when the host is not a MainActivity, before it
                // builds the search fragment or reads the view model.
                val host = fragment.activity as? MainActivity ?: return
                // The source is read at tap time, so the search screen always gets the source that
                // is current then.
                val source = fragment.viewModel.alterexSource
                val searchFragment = NewUiSearchFragment()
                // The search screen gets the ALTEREX scope and the current source, passed by its
                // enum name.
                searchFragment.arguments = (
                    Bundle().apply {
                        putString("newui_search_scope", "ALTEREX")
                        putString("newui_search_alterex_source", source.name)
                    }
                )
                host.openScreen(searchFragment, addToBackStack = true)
            }

            // Branches are not in ordinal order. Ordinals 3, 4, 7, 8 and anything above 11 fall
            // through to the else log.
            5 -> {
                (fragment.activity as? MainActivity)?.openScreen(NewUiSettingsFragment(), addToBackStack = true)
            }

            6 -> (fragment.activity as? MainActivity)?.openScreen(NewUiAccountFragment(), addToBackStack = true)
            else -> AppLogger.log("NewUiAlterex: пункт рельса $type пока не имеет экрана")
        }
    }
}
