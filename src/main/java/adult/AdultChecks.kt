package adult

import channel.model.ChannelData
import filters.VideotekaFilter

fun isAdultChannel(channel: ChannelData): Boolean = VideotekaFilter.isAdultChannel(channel)

/** An 18+ genre is locked while no adult session is open. */
fun isAdultGenreLocked(genreName: String, adultSessionActive: Boolean): Boolean =
    VideotekaFilter.isLockedGenre(genreName, adultSessionActive)
