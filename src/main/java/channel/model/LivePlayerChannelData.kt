package channel.model

/**
 * The live player's channel header: number, id, name, stream URL, logo and flags.
 */
data class LivePlayerChannelData(
    val number: Int = 0,
    val id: Int = 0,
    val name: String = "",
    val url: String = "",
    val logo: String? = null,
    val isFavourite: Boolean = false,
    val isHd: Boolean = false,
    val hasArchive: Boolean = false
)
