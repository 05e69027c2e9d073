/*
 * Handles a tap on an EPG program. Taps count only if the EPG belongs to the selected channel. The
 * program's nested programs go to the EPG adapter, and its details fill the info panel. Archive
 * playback starts only when the program is archived and the channel has a program URL.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.R
import logging.AppLogger
import programs.ArchiveProgram

/** EPG program tap. */
internal class MobileTvChannelShowLiveSelectFragmentSetupLists2(
    private val fragment: MobileTvChannelShowLiveSelectFragment,
) : (ArchiveProgram) -> Unit {
    override fun invoke(program: ArchiveProgram) {
        val epgChannelId = fragment.currentEpgChannelId
        val clickedChannelId = fragment.selectedItem?.details?.id
        val programTitle = program.title
        // Only programs from the selected channel's EPG react to taps.
        if (epgChannelId != null && epgChannelId == clickedChannelId) {
            // Replaces the EPG list with the tapped program's own programs.
            fragment.epgAdapter.submitPrograms(program.programs)
            // A blank description falls back to the no-description string.
            fragment.setProgramInfo(
                programTitle,
                program.subtitle,
                program.description.takeIf { it.isNotBlank() }
                    ?: fragment.getString(R.string.m_live_no_description),
                null
            )
            // Archive playback needs both an archived program and a program URL on the channel.
            val hasProgUrl = !fragment.selectedItem
                ?.details?.archiveInfo?.programUrl.isNullOrEmpty()
            if (program.hasArchive && hasProgUrl) {
                fragment.startArchivePlayback(program, false)
            } else {
                // Without the archive the tap only updates the description.
                AppLogger.log(
                    "MobileLegacyLive: передача «$programTitle» не в архиве — " +
                            "только описание"
                )
            }
        } else {
            // Also reached when nothing is selected or no EPG channel is set.
            AppLogger.log(
                "MobileLegacyLive: передача «$programTitle» — из ленты другого " +
                        "канала, касание пропущено"
            )
        }
    }
}
