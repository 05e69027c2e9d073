package models

import java.time.LocalDate

/** The archive of channel [channelId] to open on [date]; [channelUrl] is its catch-up template. */
data class ArchiveRequest(
    val channelId: Int,
    val date: LocalDate,
    val channelName: String,
    val channelUrl: String?,
)
