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
) {
    /** The same state under the names the new UI's archive screen reads. */
    val dates: List<DateItem> get() = dateItems
    val programs: List<TvChannelTvShowDTO> get() = epgItems
    val passwordRequired: Boolean get() = isAgeDialogVisible
}
