package events

import java.time.LocalDate

/**
 * Events the TV guide (archive select) screen sends to its view model.
 */
sealed interface ArchiveEvent

/** First entry to the screen: loads the channel's EPG and picks the given date. */
data class ScreenEnterEvent(
    val channelId: Int,
    val date: LocalDate,
    val channelName: String,
    val channelUrl: String
) : ArchiveEvent
