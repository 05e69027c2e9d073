package com.ixvoro.iptv.presentation.mobile

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.presentation.activities.NavigationTarget
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel

/**
 * Turns taps on a channel archive's days and programmes into what the screen does: a day loads its
 * programmes; a recorded past programme becomes the archive target to play. On an adult channel the
 * first programme waits for the password: the view model's state then asks for the dialog
 * (isAgeDialogVisible), and [onPasswordChecked] gives the waiting target.
 */
class ArchiveTapHandler(private val viewModel: TvChannelShowArchiveSelectViewModel) {

    /** The day tapped last (legacy screen); -1 before any tap. */
    var selectedPosition: Int = -1

    /** The day whose programmes were asked for last (new-UI screen); -1 before any tap. */
    var programLoadPosition: Int = -1

    private var adultUnlocked = false
    private var pendingProgram: TvShowDTO? = null

    fun onDateTap(position: Int) {
        val date = viewModel.state.value.dateList.getOrNull(position) ?: return
        selectedPosition = position
        programLoadPosition = position
        viewModel.generateTvShowListForDate(date)
    }

    /** The archive target of [program], or null: not yet started, no record, or the password first. */
    fun targetFor(program: TvShowDTO): NavigationTarget? {
        val state = viewModel.state.value
        val url = state.archiveUrl?.takeIf { it.isNotEmpty() } ?: state.currentChannel?.archiveUrl
        val nowSeconds = System.currentTimeMillis() / 1000
        if (url.isNullOrEmpty() || !program.hasArchive || program.startTime > nowSeconds) return null
        val index = state.epgForDate.indexOf(program)
        if (index >= 0) viewModel.setProgramIndex(index)
        val adult = state.currentChannel?.isAdult == true
        if (adult && !adultUnlocked) {
            pendingProgram = program
            viewModel.setLoading(true)
            return null
        }
        return NavigationTarget(
            url,
            program.startTime,
            program.endTime,
            state.channelName,
            program.title,
            state.channelId,
            program.startTime,
            state.currentChannel?.number ?: 0,
            adult,
        )
    }

    fun toTarget(program: TvShowDTO): NavigationTarget? = targetFor(program)

    /** The password dialog's answer: the programme that waited for it, when accepted. */
    fun onPasswordChecked(accepted: Boolean): NavigationTarget? {
        viewModel.setLoading(false)
        val program = pendingProgram
        pendingProgram = null
        if (!accepted || program == null) return null
        adultUnlocked = true
        return targetFor(program)
    }
}
