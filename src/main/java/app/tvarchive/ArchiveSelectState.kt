/*
 * Holds the archive-selection screen's data for one channel and converts it into an
 * ArchiveSelectItem for display. The selected date and show are resolved from their indexes when
 * the state is built. A null or out-of-range index then yields no marked date or an empty
 * description rather than an exception. toUiState labels dates with Russian weekday names and
 * recomputes each show's recorded flag against the current clock.
 */
package app.tvarchive

import channel.model.DateItem
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import epg.dto.TvChannelTvShowDTO
import time.TimeFormatter
import tv.TvChannel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

data class ArchiveSelectState(
    val currentDate: LocalDate,
    val epgForDate: List<TvShowDTO>,
    val dateList: List<LocalDate>,
    val selectedEpgIndex: Int?,
    val selectedDateIndex: Int,
    val archiveUrl: String?,
    val channelId: Int,
    val channelName: String,
    val currentChannel: TvChannel?,
    val isAgeDialogVisible: Boolean,
    val isViewModelAlive: Boolean
) {

    private val selectedDate: LocalDate? = dateList.getOrNull(selectedDateIndex)

    /**
     * A null index maps to -1, which getOrNull also turns into null.
     */
    private val selectedEpg: TvShowDTO? = epgForDate.getOrNull(selectedEpgIndex ?: -1)

    fun toUiState(): ArchiveSelectItem {
        return ArchiveSelectItem(
            currentDate = currentDate,
            epgItems = mapEpgList(epgForDate),
            dateItems = dateList.map { date ->
                val dayOfWeek = date.dayOfWeek
                    .getDisplayName(TextStyle.FULL_STANDALONE, Locale("ru", "RU"))

                // Labels read weekday - dd.MM, for example Вторник - 05.03. Selection compares
                // dates by value, so duplicates in dateList would all be marked.
                DateItem(
                    name = "${dayOfWeek.capitalizeFirst()} - ${date.format(DateTimeFormatter.ofPattern("dd.MM"))}",
                    isSelected =  date == selectedDate
                )
            },
            selectedDateIndex = selectedDateIndex,
            selectedEpgIndex = selectedEpgIndex,
            epgForSelectedDate = selectedEpg?.description ?: "",
            isAgeDialogVisible = isAgeDialogVisible
        )
    }


    private fun String.capitalizeFirst(): String =
        replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }


    /**
     * Any incoming isRecorded is replaced. startTime is formatted for display, and the raw start
     * and end seconds go into the shift fields.
     */
    private fun mapEpgList(list: List<TvShowDTO>): List<TvChannelTvShowDTO> {
        return list.map { epg ->
            val show = epg.copy(isRecorded = decideIsRecorded(epg))
            TvChannelTvShowDTO(
                TimeFormatter.formatTime(show.startTime), // startTime
                show.isRecorded,
                show.title,
                show.isCurrent,
                show.startTime, // startTimeShift
                show.endTime // endTimeShift
            )
        }
    }

    /**
     * When startTime is before endTime, the expression reduces to this: some archive URL is
     * present and the show has started. Example: with start 100, end 200 and an archive URL, the
     * result is false at now 50 and true at 150 and 250.
     */
    private fun decideIsRecorded(epg: TvShowDTO): Boolean {
        val nowSeconds = System.currentTimeMillis() / 1000

        val isLive = nowSeconds >= epg.startTime && nowSeconds < epg.endTime
        val hasChannelArchive = !archiveUrl.isNullOrEmpty() || !currentChannel?.archiveUrl.isNullOrEmpty()

        // Логика показа
        return (isLive && hasChannelArchive) ||
                ((!isLive || hasChannelArchive) && epg.endTime <= nowSeconds && hasChannelArchive)
    }

    override fun toString(): String =
        "TvChannelShowArchiveSelect_Data_State(currentDate=$currentDate, epgForDate=$epgForDate, dateList=$dateList" +
                ", selectedEpgIndex=$selectedEpgIndex, selectedDateIndex=$selectedDateIndex, archiveUrl=$archiveUrl" +
                ", channelId=$channelId, channelName=$channelName, currentChannel=$currentChannel" +
                ", isAgeDialogVisible=$isAgeDialogVisible, isViewModelAlive=$isViewModelAlive)"
}
