package listeners

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO

/**
 * The host of the season choice dialog; the dialog takes its activity as this listener.
 */
interface SeasonSelectListener {
    fun onSeasonSelected(season: AlterexSeasonDTO)
}
