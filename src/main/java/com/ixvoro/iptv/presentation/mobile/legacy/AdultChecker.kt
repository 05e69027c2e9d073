package com.ixvoro.iptv.presentation.mobile.legacy

import channel.model.ChannelData
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The live channel screen's helpers: the 18+ test of a channel, the saved-position key, times. */
internal object AdultChecker {
    private val ADULT_WORDS = listOf("XXX", "Porn", "Adult", "Эротика", "18+", "Взрослые", "Sex")
    private val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    /** Adult when flagged so, or when an adult word stands in the title or the description (as the view model tests it). */
    fun isAdult(channel: ChannelData): Boolean =
        channel.adult == 1 || ADULT_WORDS.any { word ->
            channel.title.contains(word, ignoreCase = true) ||
                channel.description.orEmpty().contains(word, ignoreCase = true)
        }

    /** The preferences key of the position saved for a genre's channel list. */
    fun positionKey(genreId: Int): String = "saved_channel_index_genre_$genreId"

    /** "HH:mm" of an epoch-seconds time in the device's zone. */
    fun formatTime(epochSeconds: Long): String =
        TIME_FORMAT.format(Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()))
}
