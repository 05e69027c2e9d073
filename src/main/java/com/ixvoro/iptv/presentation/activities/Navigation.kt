package com.ixvoro.iptv.presentation.activities

import androidx.fragment.app.Fragment
import app.screen.AlterexMoviePlayer
import app.screen.TvChannelShowArchivePlayer
import app.screen.TvChannelShowArchiveSelect
import app.screen.TvChannelShowLivePlayer
import screen.VodDetailsArgs

/**
 * The screen changes the host activity offers its screens.
 */
interface Navigation {
    fun navigateToLivePlayer(params: TvChannelShowLivePlayer)

    fun navigateToAlterexMoviePlayer(params: AlterexMoviePlayer)

    fun navigateToVodDetails(params: VodDetailsArgs)

    fun navigateToArchivePlayer(params: TvChannelShowArchivePlayer)

    fun navigateToArchiveSelect(params: TvChannelShowArchiveSelect)

    fun replaceFragment(fragment: Fragment)

    fun showExitDialog()
}
