package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.os.Bundle
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowArchivePlayerFragment
import epg.dto.TvChannelTvShowDTO
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import logging.AppLogger
import com.ixvoro.iptv.presentation.activities.Navigation

/**
 * Click handler for an EPG list row. It plays only recorded programs on channels with a non-empty
 * archive id, by opening the archive player.
 */
class EpgProgramClickHandler(private val fragment: TvChannelShowLiveSelectFragment) :
    (TvChannelTvShowDTO) -> Unit {
    override fun invoke(program: TvChannelTvShowDTO) {

        // Show the selected program's description
        fragment.updateProgramDescription(program)

        val tvShowTitle = program.title

        // A program is playable only if it is recorded AND the channel has an archive
        val isCurrentProgram = program.isCurrent
        val selectedChannel = fragment.selectedChannel
        // True only for a non-empty archive URL. That same URL is used below as the template.
        val hasArchive = selectedChannel?.entity?.archive?.url?.isNotEmpty() == true

        // Current programs that are not recorded and future programs are rejected, even though
        // they are airing or listed.
        val isPlayableProgram = program.isRecorded && hasArchive  // ONLY archived content

        // Status label for the debug log
        val programStatus = when {
            isCurrentProgram && program.isRecorded && hasArchive -> "LIVE+REC (playable)"
            isCurrentProgram && !program.isRecorded -> "LIVE (not playable)"
            program.isRecorded && hasArchive -> "REC (playable)"
            program.isRecorded && !hasArchive -> "REC but NO ARCHIVE (not playable)"
            else -> "FUTURE (not playable)"
        }
        AppLogger.log("🔍 EPG: canPlayProgram('$tvShowTitle') - status: $programStatus, hasArchive: $hasArchive, result: $isPlayableProgram")

        if (!isPlayableProgram) {
            AppLogger.log("❌ EPG List: Program '$tvShowTitle' is not available for playback")
            return
        }

        AppLogger.log("✅ EPG List: Program '$tvShowTitle' is available - starting archive playback")

        // Start archive playback
        AppLogger.log("Starting archive playback for: $tvShowTitle")

        val archiveId = selectedChannel?.entity?.archive?.url

        if (selectedChannel != null && archiveId != null) {
            // The archive URL is the template. Its ${start} and ${duration} placeholders are
            // filled in below.
            val archiveUrlTemplate = selectedChannel.entity.archive?.url ?: ""

            // Prefer the real timestamp from the EPG; fall back to parsing HH:mm
            val startTimestamp = if (program.startTimeShift > 0) {
                // A positive startTimeShift is taken as epoch seconds as-is.
                AppLogger.log("✅ Archive: Using real timestamp from EPG: ${program.startTimeShift}")
                program.startTimeShift
            } else {
                AppLogger.log("⚠️ Archive: No timestamp in TvShow, parsing HH:mm format", "/internal/message", "INTERNAL")
                // Fallback: parse start time and convert to timestamp
                val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                // The HH:mm text is placed on today's date. A failed parse falls back to the
                // current time.
                try {
                    val startTime = timeFormat.parse(program.startTime)
                    val today = Calendar.getInstance().apply {
                        timeInMillis = System.currentTimeMillis()
                        set(Calendar.HOUR_OF_DAY, startTime?.hours ?: 0)
                        set(Calendar.MINUTE, startTime?.minutes ?: 0)
                        set(Calendar.SECOND, 0)
                    }
                    // Milliseconds are not reset in the Calendar; the integer division drops them.
                    today.timeInMillis / 1000  // Convert to seconds
                } catch (ex: Exception) {
                    // If parsing fails, use current time
                    System.currentTimeMillis() / 1000
                }
            }

            // Calculate duration from start and end timestamps
            val durationSec = if (program.startTimeShift > 0 && program.endTimeShift > program.startTimeShift) {
                // Uses the shift fields only when the start came from a real timestamp. For
                // example, end − start = 5400 gives 90 min.
                program.endTimeShift - program.startTimeShift
            } else {
                // Equal, reversed or missing end values all give one hour.
                3600L  // Default to 1 hour if timestamps not available
            }

            AppLogger.log("📅 Archive: Program time - start: $startTimestamp, duration: ${durationSec}s (${durationSec/60}min)")

            // With start 1000 and duration 3600, "s=${start}&d=${duration}" becomes
            // "s=1000&d=3600".
            val url = archiveUrlTemplate
                .replace("\${start}", startTimestamp.toString())
                .replace("\${duration}", durationSec.toString())

            // Navigate to the archive player using replaceFragment
            val navigation = fragment.activity as? Navigation
            // If the activity is not a Navigation, nothing opens, but the final log still runs.
            if (navigation != null) {
                val endTimestamp = durationSec + startTimestamp
                val channelName = selectedChannel.entity.name ?: "Неизвестный канал"
                // A missing channel id becomes 1.
                val channelId = selectedChannel.entity.id ?: 1
                val archivePlayerFragment = TvChannelShowArchivePlayerFragment()
                archivePlayerFragment.arguments = Bundle().apply {
                    putString("EXTRA_ARCHIVE_URL", url)
                    putString("EXTRA_CURRENT_CHANNEL_NAME", channelName)
                    putString("EXTRA_CURRENT_SHOW_TITTLE", tvShowTitle)
                    putLong("EXTRA_CURRENT_SHOW_START_TIMESTAMP", startTimestamp)
                    putLong("EXTRA_CURRENT_SHOW_END_TIMESTAMP", endTimestamp)
                    // The target time equals the start, so playback begins at the program's start.
                    putLong("EXTRA_TARGET_TIME", startTimestamp)
                    putInt("EXTRA_CHANNEL_ID", channelId)
                }
                (navigation as MainActivity).replaceFragment(archivePlayerFragment)

                AppLogger.log("🎬 Navigating to ARCHIVE player (not live) with URL: $url")
            }
            AppLogger.log("Archive playback started: $url")
        } else {
            AppLogger.log("No archive available for this channel", "/internal/message", "INTERNAL")
        }
    }
}
