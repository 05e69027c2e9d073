package filters

import channel.model.ChannelData
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/**
 * The adult (18+) checks the catalogue and channel screens share: a genre is adult when its title
 * carries one of the adult words; a VOD item when it is flagged adult, rated 18+ or in an adult
 * genre. Home rows of the new UI leave adult films and channels out (they open only behind the
 * password on their own screens).
 */
object VideotekaFilter {
    private val ADULT_WORDS = listOf("XXX", "Porn", "Adult", "Эротика", "18+", "Взрослые", "Sex")

    @JvmStatic
    fun isAdultGenre(title: String): Boolean = ADULT_WORDS.any { title.contains(it, ignoreCase = true) }

    /** True for an adult genre while no adult session is open. */
    @JvmStatic
    fun isLockedGenre(title: String, adultSessionOpen: Boolean): Boolean = !adultSessionOpen && isAdultGenre(title)

    /** An adult genre asks the password while the adult session is not [unlocked]. */
    @JvmStatic
    fun requiresAdultPassword(title: String, unlocked: Boolean): Boolean = isLockedGenre(title, unlocked)

    /** A channel behind the parental password: an adult one. */
    @JvmStatic
    fun isProtected(channel: ChannelData): Boolean = isAdultChannel(channel)

    /** An adult genre is left once the adult session is no longer open. */
    @JvmStatic
    fun isAdultBlocked(genreTitle: String, adultSessionOpen: Boolean): Boolean = isLockedGenre(genreTitle, adultSessionOpen)

    @JvmStatic
    fun isAdult(show: AlterexShowDTO_Num2): Boolean =
        show.adult == 1 || show.age.contains("18+") || show.genres.orEmpty().any { isAdultGenre(it.title) }

    @JvmStatic
    fun isAdultChannel(channel: ChannelData): Boolean = channel.isAdultChannel

    @JvmStatic
    fun isAdultShow(show: AlterexShowDTO_Num2): Boolean = show.adult == 1

    /** Home rows leave adult films out. */
    @JvmStatic
    fun shouldHideShow(show: AlterexShowDTO_Num2): Boolean = isAdult(show)

    /** Home rows leave adult channels out. */
    @JvmStatic
    fun shouldHideChannel(channel: ChannelData): Boolean = isAdultChannel(channel)
}
