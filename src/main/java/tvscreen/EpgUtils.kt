package tvscreen

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO

/** Lookups in a channel's programme list (times in seconds). */
object EpgUtils {

    /** Index of the programme running at [nowSec], or -1. */
    @JvmStatic
    fun currentIndex(nowSec: Long, programs: List<TvShowDTO>): Int =
        programs.indexOfFirst { nowSec >= it.start && nowSec < it.end }

    /** The description of the programme running now, null when it has none. */
    @JvmStatic
    fun currentDescription(programs: List<TvShowDTO>): String? {
        val index = currentIndex(System.currentTimeMillis() / 1000, programs)
        return programs.getOrNull(index)?.descr?.takeIf { it.isNotBlank() }
    }
}
