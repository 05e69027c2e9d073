package channels

/**
 * One station of the radio screen, known by its number.
 */
data class RadioChannelItem(val number: Int)
