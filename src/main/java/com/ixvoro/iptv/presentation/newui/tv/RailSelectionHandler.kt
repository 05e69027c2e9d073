/*
 * Maps a rail item to one action: opening a screen through MainActivity, opening the archive,
 * calling openFromRail, or switching the channel sort to favourites. Most branches act only when
 * the result of k() is a MainActivity (or an ArchiveHost) and silently do nothing otherwise;
 * unhandled types are only logged.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.os.Bundle

import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.account.NewUiAccountFragment
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource

import logging.AppLogger
import navigation.openFromRail
import startupmenu.StartupMenuItem

/**
 * Диспетчер выбора из левого рейла. Пункты различаются по порядковому номеру их типа
 * [com.ixvoro.iptv.framework.data.enums.StartupMenuItemType].
 */
internal class RailSelectionHandler(private val fragment: NewUiTvFragment) :
    kotlin.jvm.functions.Function1<StartupMenuItem, kotlin.Unit> {
    /**
     * Each call performs at most one action chosen from the item's type; nothing else of the item
     * is read.
     */
    override fun invoke(item: StartupMenuItem) {
            val f = fragment
            // Branching is by enum ordinal, so inserting or reordering StartupMenuItemType
            // constants changes which action each item triggers; ordinals 0, 3, 4, 7, 8 and
            // anything above 12 reach the logging branch.
            when (item.type.ordinal) {
                // Видеотека с фильмами.
                1 ->
                    f.k().let {
                        (it as? MainActivity)?.let { host ->
                            host.openScreen(
                                NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD), true)
                        }
                    }
                // Видеотека, раздел «Начать».
                2 ->
                    f.k().let {
                        (it as? MainActivity)?.let { host ->
                            host.openScreen(
                                NewUiAlterexFragment.newInstance(NewUiAlterexSource.START), true)
                        }
                    }
                // Настройки.
                5 ->
                    f.k().let {
                        (it as? MainActivity)?.let { host ->
                            host.openScreen(NewUiSettingsFragment(), true)
                        }
                    }
                // Экран аккаунта.
                6 ->
                    f.k().let {
                        (it as? MainActivity)?.let { host ->
                            host.openScreen(NewUiAccountFragment(), true)
                        }
                    }
                // Opens the archive only when the result of k() is an ArchiveHost; that host is
                // then cast to MainActivity to call openArchive.
                9 ->
                    f.k().let {
                        (it as? ArchiveHost)?.let { host ->
                            (host as MainActivity).openArchive()
                        }
                    }
                // Calls openFromRail on the result of p() with the string "NewUiTv"; unlike the
                // other branches, no host type check is made here.
                10 ->
                    f.p().openFromRail("NewUiTv")
                // Поиск по каналам.
                11 ->
                    f.k().let {
                        (it as? MainActivity)?.let { host ->
                            host.openScreen(
                                NewUiSearchFragment().apply {
                                    // These argument keys and values set the search scope to
                                    // channels and the alterex source to VOD.
                                    arguments = Bundle().apply {
                                        // The arguments are set before openScreen receives the
                                        // search fragment.
                                        putString("newui_search_scope", "CHANNELS")
                                        putString("newui_search_alterex_source", "VOD")
                                    }
                                },
                                true)
                        }
                    }
                // Избранные каналы.
                12 ->
                    f.viewModel.selectSort(TvSortType.FAVOURITES)
                // Остальные пункты пока без экрана.
                else -> AppLogger.log(
                    "NewUiTv: пункт рельса ${item.type} пока не имеет экрана")
                }
        }
}
