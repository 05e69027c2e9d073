package filters

import channel.model.ChannelData
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2

/**
 * 18+ rules of the new UI: adult films and channels are kept out of the home rows (they open only
 * behind the password on their own screens).
 */
object VideotekaFilter {
    @JvmStatic
    fun isAdultChannel(channel: ChannelData): Boolean = channel.isAdultChannel

    @JvmStatic
    fun isAdultShow(show: AlterexShowDTO_Num2): Boolean = show.adult == 1

    /** Home rows leave adult films out. */
    @JvmStatic
    fun shouldHideShow(show: AlterexShowDTO_Num2): Boolean = isAdultShow(show)

    /** Home rows leave adult channels out. */
    @JvmStatic
    fun shouldHideChannel(channel: ChannelData): Boolean = isAdultChannel(channel)
}
