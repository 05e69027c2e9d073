/*
 * Handles OK on a program in the selected channel's EPG. The press is dropped when clearSearch
 * returns true or no channel is selected. Otherwise FocusStep.ofProgram takes the program and
 * whether archive is available, and chooses one of three actions: start catchup, behind the
 * password dialog for a locked protected channel; pass the selected row's id to onRowsCardOk; or
 * just log.
 */
package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import filters.VideotekaFilter
import logging.AppLogger
import tvui.FocusStep

// Ок по программе EPG выбранного канала: действие зависит от программы и наличия архива.
internal class SetupAdapters11(private val fragment: NewUiTvFragment
):(TvShowDTO) -> Unit {
    override fun invoke(p1: TvShowDTO): Unit = fragment.let {
        var program=p1
        when {
            it.clearSearch() -> {}
            else -> when(val channel=(it.getViewModel().selectedChannelFlow.value)) {
                null -> {}
                else -> {
                    val nowPlaying=(it.getViewModel().nowPlayingEpgFlow.value)
                    // The now-playing EPG's isPlayable decides; only when it is null does a
                    // non-empty archive url count as archive.
                    val hasArchive=(nowPlaying?.isPlayable?:(!channel.entity.archive?.url.isNullOrEmpty()))
                    FocusStep.ofProgram(program, hasArchive).let { focusStep -> when(focusStep.ordinal) {
                        // Playback is stopped and reset before the password check, so it is
                        // already stopped while the dialog is open.
                        0 -> { it.getViewModel().stopAndReset();when {(VideotekaFilter.isProtected(channel.entity) &&(!(it.settingsStorage as AuthDataStore).isUnlocked())) -> it.showPasswordDialog(PlayCatchupAfterPassword(it, channel, program));else -> it.playCatchup(channel, program)} }
                        2 -> AppLogger.log("NewUiTv: OK по прошедшей передаче без архива — потреблён")
                        1 -> it.onRowsCardOk(channel, it.rowsAdapter.currentList.getOrNull(it.rowsGrid.selectedPosition)?.id)
                        else -> {}
                    } }
                }}} }}
