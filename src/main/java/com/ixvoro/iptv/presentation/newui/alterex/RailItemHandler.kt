package com.ixvoro.iptv.presentation.newui.alterex

import android.os.Bundle
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.SettingsFragment
import b1.FocusHelper
import logging.AppLogger
import v8.ChannelEntity
import y8.EpgAdapter
import y8.ChannelListFactory

/**
 * Rail item click handler; each item opens its screen on the host, or does nothing when the host
 * cast fails.
 */
class RailItemHandler(private val fragment: NewUiAlterexFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Anything but a ChannelEntity throws ClassCastException here.
        val item = p1 as ChannelEntity
        val type = item.type
        // Rail entries are matched by their position in StartupMenuItemType.
        when (type.ordinal) {
            // Each screen opens with allowBack = true.
            0 -> {
                (fragment.k() as? MainActivity)?.openScreen(ChannelListFactory.create(), allowBack = true)
            }

            1 -> {
                (fragment.k() as? MainActivity)?.openScreen(
                    EpgAdapter.forSource(NewUiAlterexSource.VOD),
                    allowBack = true,
                )
            }

            2 -> {
                (fragment.k() as? MainActivity)?.openScreen(
                    EpgAdapter.forSource(NewUiAlterexSource.START),
                    allowBack = true,
                )
            }

            // Archive opens only when the host implements ArchiveHost; it is then also cast to
            // MainActivity.
            9 -> (fragment.k() as? ArchiveHost)?.let { (it as MainActivity).openArchive() }
            10 -> FocusHelper.open(fragment.p(), "NewUiAlterex")
            11 -> {
                // Without a MainActivity host the search screen is never built.
                val host = fragment.k() as? MainActivity ?: return
                val source = fragment.viewModel.alterexSource
                val searchFragment = NewUiSearchFragment()
                // The search screen gets the ALTEREX scope and the current source, passed by its
                // enum name.
                searchFragment.Z(
                    Bundle().apply {
                        putString("newui_search_scope", "ALTEREX")
                        putString("newui_search_alterex_source", source.name)
                    },
                )
                host.openScreen(searchFragment, allowBack = true)
            }

            5 -> {
                (fragment.k() as? MainActivity)?.openScreen(SettingsFragment(), allowBack = true)
            }

            6 -> (fragment.k() as? MainActivity)?.openScreen(NewUiAccountFragment(), allowBack = true)
            else -> AppLogger.log("NewUiAlterex: пункт рельса $type пока не имеет экрана")
        }
    }
}
