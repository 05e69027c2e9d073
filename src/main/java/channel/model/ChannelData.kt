package channel.model

import archive.ArchiveInfo

/**
 * One TV channel as the login answer gives it (and the channel cache keeps it). The description
 * carries the EPG id after " | EPG_ID:". favourite is 1 for a favourite channel, adult 1 for an
 * adult one.
 */
data class ChannelData(
    val id: Int,
    val number: Int,
    val title: String,
    val description: String?,
    val logo: String?,
    val age: String?,
    val adult: Int,
    val url: String,
    val genres: List<ChannelGenre>?,
    val archive: ArchiveInfo?,
    val favourite: Int = 0,
) {
    val name: String get() = title
    val image: String? get() = logo
    val streamUrl: String get() = url
    val streamId: Int get() = id
    val isFavorite: Boolean get() = favourite == 1
    /** 1 for a favourite channel (the flag the live player is opened with). */
    val statusFlag: Int get() = favourite
    val isAdult: Boolean get() = adult == 1
    val adultFlag: Int get() = adult

    val isAdultChannel: Boolean get() = adult == 1
    val tags: List<ChannelGenre>? get() = genres
    val timeshift: ArchiveInfo? get() = archive

    /** The EPG id written after "EPG_ID:" in the description, else the whole description. */
    val epgId: String?
        get() = description?.substringAfter("EPG_ID:")?.trim()?.takeIf { it.isNotEmpty() }
}
