/*
 * Loads a channel's whole programme guide once, groups it into the local calendar dates that have
 * programmes, and shows one date's programmes at a time with a selected date and a selected
 * programme. Screen entry, D-pad grid events and the picker calls all go through handleEvent or
 * the same setters, each copying a new ArchiveSelectState into mutableState, and uiState
 * re-derives its UI form on every change. The full guide is cached in allTvShows and afterwards
 * only filtered per date. Playback resolution reads the current selection and may first raise the
 * adult password dialog through isAgeDialogVisible.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import events.ArchiveEvent
import events.GridNavigationEvent
import events.ScreenEnterEvent
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import logging.AppLogger
import tv.TvRepository
import kotlinx.coroutines.flow.StateFlow
import app.tvarchive.ArchiveSelectState
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.presentation.activities.NavigationTarget
import models.ArchiveRequest

@HiltViewModel
class TvChannelShowArchiveSelectViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    val tvRepository: TvRepository,
) : AndroidViewModel(appContext as Application) {

    // Callback for switching to EPG History mode
    var onEpgHistoryClick: (() -> Unit)? = null

    /**
     * isViewModelAlive starts false so the first ScreenEnterEvent loads data; selectedEpgIndex
     * starts null, meaning no programme is selected, and currentDate is today until a date is
     * generated.
     */
    val mutableState = MutableStateFlow(
        ArchiveSelectState(
            channelId = 0,
            channelName = "",
            archiveUrl = null,
            dateList = emptyList(),
            currentDate = LocalDate.now(),
            epgForDate = emptyList(),
            currentChannel = null,
            isAgeDialogVisible = false,
            isViewModelAlive = false,
            selectedDateIndex = 0,
            selectedEpgIndex = null
        )
    )

    /**
     * Started eagerly in viewModelScope, so uiState follows mutableState from construction on; the
     * initial value is converted from the starting state, so the first value read already matches
     * it.
     */
    val uiState = mutableState
        .map { it.toUiState() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = mutableState.value.toUiState()
        )

    /** The raw state: the chosen date's programmes, the selections and the channel. */
    val state: StateFlow<ArchiveSelectState> = mutableState

    /**
     * Every programme of the current channel, replaced on each load; generateTvShowListForDate
     * filters this list and does not call the repository itself.
     */
    private var allTvShows: List<TvShowDTO> = emptyList()

    private suspend fun getAllTvShowsForChannel(channelId: Int): List<TvShowDTO> {
        // Access the concrete implementation directly
        return tvRepository.getAllTvShowsForChannel(channelId)
    }

    /**
     * Only fills allTvShows; the first and last entries are logged as the range in whatever order
     * the repository returned them.
     */
    private suspend fun populateTvChannelAllShowList(channelId: Int) {
        AppLogger.debug("🔍 Archive: Loading ALL EPG data for channel $channelId")

        // Load ALL EPG data for the channel, not limited by time
        allTvShows = getAllTvShowsForChannel(channelId)

        AppLogger.debug("✅ Archive: Loaded ${allTvShows.size} total programs for channel $channelId")

        if (allTvShows.isNotEmpty()) {
            val firstProgram = allTvShows.first()
            val lastProgram = allTvShows.last()
            AppLogger.debug("📅 Archive: EPG range: '${firstProgram.title}' (${firstProgram.startTime}) to '${lastProgram.title}' (${lastProgram.startTime})")
        }
    }

    /**
     * Keeps the shows whose startTime, in epoch seconds, lies in the inclusive range from the
     * date's midnight to 23:59 in the device zone, then stores them as epgForDate and selects the
     * first one or none. Example: on a day without a clock change the range spans 23*3600 + 59*60
     * = 86340 seconds.
     */
    fun generateTvShowListForDate(currentDate: LocalDate) {
        val startOfDate = LocalDateTime.of(currentDate, LocalTime.MIN)
        val endOfDate = LocalDateTime.of(currentDate, LocalTime.of(23, 59))

        // Both bounds use ZoneId.systemDefault(), the same zone ScreenEnterEvent uses to group
        // dates, so a date taken from dateList lines up with the shows grouped under it.
        val startDateTimeInSeconds = startOfDate.atZone(ZoneId.systemDefault()).toEpochSecond()
        val endDateTimeInSeconds = endOfDate.atZone(ZoneId.systemDefault()).toEpochSecond()

        AppLogger.debug("📅 Archive: generateTvShowListForSelectedDate for $currentDate")
        AppLogger.debug("📅 Archive: Total EPG items available: ${allTvShows.size}")
        AppLogger.debug("📅 Archive: Day range: $startDateTimeInSeconds - $endDateTimeInSeconds")
        AppLogger.debug("📅 Archive: Day range in SECONDS: $startDateTimeInSeconds - $endDateTimeInSeconds")
        AppLogger.debug("📅 Archive: Day duration: ${endDateTimeInSeconds - startDateTimeInSeconds} seconds (should be ~86400 for full day)")

        // Filter EPG for selected date
        val filteredDate = allTvShows.filter { tvShow ->
            val startTime = tvShow.startTime as Long
            val inRange = startTime in startDateTimeInSeconds..endDateTimeInSeconds

            // indexOf finds the show's position in the full list, so only rejects among its first
            // three entries are logged.
            if (!inRange && allTvShows.indexOf(tvShow) < 3) {
                AppLogger.debug("📅 Archive: Filtered out '${tvShow.title}' - start: ${tvShow.startTime} (not in range $startDateTimeInSeconds-$endDateTimeInSeconds)")
            }

            inRange
        }

        AppLogger.debug("📅 Archive: Filtered EPG result: ${filteredDate.size} programs for $currentDate")
        filteredDate.take(5).forEach { tvShow ->
            AppLogger.debug("📅 Archive: Program: '${tvShow.title}' at ${tvShow.startTime}")
        }

        // The date, its programmes and the selection change in one update, so collectors do not
        // see a new list paired with an index from the old one. Example: 12 programmes give
        // selectedEpgIndex 0; none give null.
        mutableState.update {
            val selectedIndex = if (filteredDate.isNotEmpty()) 0 else null
            AppLogger.debug("📅 Archive: ИСПРАВЛЕНО - Selecting FIRST program (index 0) for date $currentDate (total: ${filteredDate.size} programs)")

            it.copy(
                currentDate = currentDate,
                epgForDate = filteredDate,
                selectedEpgIndex = selectedIndex
            )
        }
    }

    /**
     * Grid events only move indices and regenerate lists from the cached guide; only
     * ScreenEnterEvent reaches the repository. Any other ArchiveEvent falls to the empty else
     * branch.
     */
    fun handleEvent(event: ArchiveEvent) {
        when (event) {
            GridNavigationEvent.NextDate -> {
                // Example with five dates (lastIndex 4): from index 4 the value 5 falls in 4..MAX
                // and stays 4, yet the list is still regenerated and the programme selection goes
                // back to the first.
                val newDateIndex = coerceDayIndex(mutableState.value.selectedDateIndex + 1)
                // With no dates there is no index to move to (coerceDayIndex gives -1).
                val newDate = mutableState.value.dateList.getOrNull(newDateIndex) ?: return
                setDateIndex(newDateIndex)
                generateTvShowListForDate(newDate)
            }

            GridNavigationEvent.PreviousDate -> {
                // From index 0 the value -1 matches neither range and becomes 0; from -1 (an entry
                // date without programmes) it is -2 and also becomes 0.
                val newDateIndex = coerceDayIndex(mutableState.value.selectedDateIndex - 1)
                val newDate = mutableState.value.dateList.getOrNull(newDateIndex) ?: return
                setDateIndex(newDateIndex)
                generateTvShowListForDate(newDate)
            }

            // A null selection counts as 0, so the first press selects index 1. The clamp stops at
            // the last programme rather than wrapping; with no programmes lastIndex is -1 and the
            // index set is -1, which resolvePlayback treats as nothing selected.
            GridNavigationEvent.NextProgram -> {
                val current = mutableState.value.selectedEpgIndex ?: 0
                val lastIndex = mutableState.value.epgForDate.lastIndex
                val newIndex = when (val next = current + 1) {
                    in 0..lastIndex -> next
                    in lastIndex..Int.MAX_VALUE -> lastIndex
                    else -> 0
                }
                setProgramIndex(newIndex)
            }

            GridNavigationEvent.PreviousProgram -> {
                val current = mutableState.value.selectedEpgIndex ?: 0
                val lastIndex = mutableState.value.epgForDate.lastIndex
                // Mirrors NextProgram: from 0 the value -1 matches neither range and becomes 0, so
                // the selection stays on the first programme.
                val newIndex = when (val previous = current - 1) {
                    in 0..lastIndex -> previous
                    in lastIndex..Int.MAX_VALUE -> lastIndex
                    else -> 0
                }
                setProgramIndex(newIndex)
            }

            // Does nothing while onEpgHistoryClick has not been set.
            GridNavigationEvent.EpgHistory -> {
                AppLogger.route("🎯 Archive: handleEpgDpadRightEvent - navigating to EPG History", "/internal/message", "INTERNAL")
                onEpgHistoryClick?.invoke()
            }

            GridNavigationEvent.Reset -> {
                // Reset selection to first item
                setProgramIndex(0)
            }

            is ScreenEnterEvent -> {
                // Only load if not already alive
                if (!mutableState.value.isViewModelAlive) {
                    val channelId = event.channelId
                    val date = event.date
                    val channelName = event.channelName
                    val channelUrl = event.channelUrl
                    
                    // The steps run in order inside one coroutine: the guide must be in allTvShows
                    // before it is grouped, and dateList must be set before the date's list is
                    // generated. isViewModelAlive turns true only at the end of
                    // updateDataStateOnScreenEnter's own coroutine, so the guard above skips a
                    // repeat entry only after that has finished.
                    viewModelScope.safeLaunch {
                    // Populate allTvShows with ALL EPG data for this channel
                    populateTvChannelAllShowList(channelId = channelId)
                    
                    // Generate dateList from all available EPG data
                    val allDates = allTvShows.groupBy { tvShow ->
                        Instant.ofEpochSecond(tvShow.startTime)
                            .atZone(ZoneId.systemDefault())
                            .toLocalDate()
                    }
                    
                    AppLogger.debug("📅 Archive ViewModel: Found programs on ${allDates.size} different dates")
                    
                    // Create sorted list of dates that have EPG data
                    val availableDates = allDates.keys.sorted()
                    availableDates.forEach { day ->
                        AppLogger.debug("📅 Archive: Date $day has ${allDates[day]?.size ?: 0} programs")
                    }

                    AppLogger.debug("✅ Archive ViewModel: Generated ${availableDates.size} dates with programs (filtered from all EPG)")

                    // indexOfFirst gives -1 when the requested date has no programmes;
                    // generateTvShowListForDate then still runs for that date and yields an empty
                    // list with no selection, and NextDate or PreviousDate from -1 moves to index
                    // 0.
                    mutableState.update {
                        it.copy(
                            dateList = availableDates, // Only dates with EPG data
                            selectedDateIndex = availableDates.indexOfFirst { it == date }
                        )
                    }

                    // Generate TV show list for the specific date
                    generateTvShowListForDate(date)

                    // Update state with channel data
                    updateDataStateOnScreenEnter(
                        channelId = channelId,
                        channelUrl = channelUrl,
                        channelName = channelName
                    )
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Clamps into 0..lastIndex without wrapping, checking the branches in order: below 0 with a
     * non-empty list both ranges fail and the result is 0; with an empty list lastIndex is -1, so
     * any index from -1 up returns -1.
     */
    private fun coerceDayIndex(index: Int): Int {
        val lastIndex = mutableState.value.dateList.lastIndex
        return when (index) {
            in 0..lastIndex -> index
            in lastIndex..Int.MAX_VALUE -> lastIndex
            else -> 0
        }
    }

    /**
     * Only toggles isAgeDialogVisible; resolvePlayback sets it to ask for the adult password and
     * clears it once playback is allowed.
     */
    fun setLoading(loading: Boolean) {
        mutableState.update { it.copy(isAgeDialogVisible = loading) }
    }

    private fun setDateIndex(index: Int) {
        mutableState.update { it.copy(selectedDateIndex = index) }
    }

    /**
     * Stores the index as given, without range checks; callers clamp it themselves or pass null
     * for no selection.
     */
    fun setProgramIndex(index: Int?) {
        mutableState.update { it.copy(selectedEpgIndex = index) }
    }

    /**
     * Runs in its own coroutine, so the channel fields may arrive after the date and programme
     * lists.
     */
    private fun updateDataStateOnScreenEnter(channelId: Int, channelName: String, channelUrl: String) {
        viewModelScope.safeLaunch {
            try {
                val channel = tvRepository.getTvChannel(channelId)

                mutableState.update {
                    it.copy(
                        archiveUrl = channelUrl,
                        channelId = channelId,
                        channelName = channelName,
                        currentChannel = channel,
                        isViewModelAlive = true
                    )
                }

                AppLogger.debug("✅ Archive: Channel loaded for archive availability check: ${channel?.name}")
            } catch (e: Exception) {
                AppLogger.debug("❌ Archive: Error loading channel for archive check: ${e.message}")
                // If the lookup throws, the screen still gets the id, name and URL and is marked
                // alive, but currentChannel keeps its earlier value (null on the first load),
                // which resolvePlayback then treats as an adult channel.
                mutableState.update {
                    it.copy(
                        archiveUrl = channelUrl,
                        channelId = channelId,
                        channelName = channelName,
                        isViewModelAlive = true
                    )
                }
            }
        }
    }

    // ===== The new UI's archive picker (NewUiArchiveFragment) =====

    /** Opens the archive of the requested channel (the first request loads it). */
    fun load(request: ArchiveRequest) {
        // A missing channelUrl becomes an empty string, which resolvePlayback skips in favour of
        // the channel's own archiveUrl. Repeat calls are ignored once the state is marked alive.
        handleEvent(ScreenEnterEvent(request.channelId, request.date, request.channelName, request.channelUrl.orEmpty()))
    }

    /** Date [index] chosen: its programmes are shown, the first one selected. */
    fun selectDate(index: Int) {
        // Unlike the D-pad events, an index outside dateList is not clamped but ignored.
        val date = mutableState.value.dateList.getOrNull(index) ?: return
        setDateIndex(index)
        generateTvShowListForDate(date)
    }

    /**
     * The catch-up of the selected programme, or null: no recorded programme is selected, or the
     * channel is for adults and the password is to be asked first (the state then asks for it).
     * [adultUnlocked] is true right after the password was entered.
     */
    fun resolvePlayback(adultUnlocked: Boolean): NavigationTarget? {
        val state = mutableState.value
        // Each check returns null early: no selection, an index outside the list, or the item at
        // the same index in toUiState().epgItems not marked recorded.
        val index = state.selectedEpgIndex ?: return null
        val show = state.epgForDate.getOrNull(index) ?: return null
        if (state.toUiState().epgItems.getOrNull(index)?.isRecorded != true) return null
        // A channel record not yet loaded counts as adult, since only an explicit isAdult of false
        // passes.
        val adult = state.currentChannel?.isAdult != false
        // While locked, the dialog flag is raised and null returned; a later call with
        // adultUnlocked true, or with an open adult session, gets past this check.
        if (adult && !adultUnlocked && !AuthDataStore.adultSessionOpen(getApplication())) {
            setLoading(true)
            return null
        }
        // The request's URL wins when non-empty, otherwise the channel's archiveUrl; with neither
        // there is nothing to play and null is returned.
        val template = state.archiveUrl?.takeIf { it.isNotEmpty() } ?: state.currentChannel?.archiveUrl ?: return null
        // Clears the password dialog in case an earlier call raised it.
        setLoading(false)
        // startTime fills both seconds and programStart, endTime gives where the programme ends,
        // and a channel without a loaded record gets number 0.
        return NavigationTarget(
            slug = template,
            seconds = show.startTime,
            nextSeconds = show.endTime,
            channelName = state.channelName,
            epgTitle = show.title,
            channelId = state.channelId,
            programStart = show.startTime,
            channelNumber = state.currentChannel?.number ?: 0,
            adult = adult,
        )
    }

    /** The password dialog was closed without a password: it is no longer asked. */
    fun onPasswordDialogCancelled() {
        // Only hides the dialog; the selection stays, so the next resolvePlayback asks again
        // unless the adult session is open.
        setLoading(false)
    }
}
