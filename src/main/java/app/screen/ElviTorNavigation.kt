package app.screen

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1

/** What the series player needs: the show, the chosen season and episode, and the episode's stream URL. */
data class ElviTorNavigation(
    val show: AlterexShowDTO_Num1,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val url: String
)
