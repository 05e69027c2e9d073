package app.tvarchive

import channel.model.DateItem
import epg.dto.TvChannelTvShowDTO
import java.time.LocalDate

/**
 * What the TV guide shows: the dates with EPG, the chosen date's programmes, the selections, the
 * chosen programme's description and whether the adult PIN is to be asked.
 */
data class ArchiveSelectItem(
    val currentDate: LocalDate,
    val epgItems: List<TvChannelTvShowDTO>,
    val dateItems: List<DateItem>,
    val selectedDateIndex: Int,
    val selectedEpgIndex: Int?,
    val epgForSelectedDate: String,
    val isAgeDialogVisible: Boolean
)
