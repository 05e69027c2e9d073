/*
 * Backs the TV channel screen for both the remote-driven and touch layouts: it loads channel lists
 * from ChannelRepository into StateFlows, switches between browsing and previewing a channel, and
 * runs one lazily created preview player guarded by broken-stream watchdogs. Choosing a channel
 * goes through showChannelPreview, which in browse mode only requests now/next programs through
 * the prefetcher and in preview mode also starts playback and fetches the full guide. Each channel
 * list that arrives opens the wanted channel once and rebuilds the tag rows. Long work runs in
 * separate jobs (load, settle, preview, EPG, watchdog), and each new request cancels the job it
 * replaces. previewResumeGate, fed by the screen's show and hide calls, decides whether a preview
 * may start.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import access.isPreviewLocked

import com.ixvoro.iptv.framework.data.enums.PlayerSourceType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.repository.tv.ChannelListRefresher
import com.ixvoro.iptv.framework.extensions.launchSafely
import com.ixvoro.iptv.framework.util.diagnostics.markUiVariant
import com.ixvoro.iptv.framework.util.player.`PreviewBackgroundGate$Resume`
import com.ixvoro.iptv.framework.util.player.VideoRole
import com.ixvoro.iptv.framework.util.player.brokenstream.BrokenStreamReporter
import com.ixvoro.iptv.framework.util.player.brokenstream.BrokenStreamWatchdog
import com.ixvoro.iptv.framework.util.player.createPlayer
import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import favourite.FavouriteKey

import io.sentry.SpanStatus
import io.sentry.ITransaction
import io.sentry.NoOpTransaction
import io.sentry.Sentry
import io.sentry.TransactionContext
import io.sentry.TransactionOptions

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import logging.logEvent

import model.ChannelItem

import preview.PreviewResumeGate
import preview.VideoPlayer

import repository.ChannelRepository

import tvstate.BrowseMode
import tvstate.CachedPrograms
import tvstate.ChannelEpg
import tvstate.ChannelGroupsState
import tvstate.NumberJumpFound
import tvstate.NumberJumpNotFound
import tvstate.PreviewBlocked
import tvstate.PreviewError
import tvstate.PreviewIdle
import tvstate.PreviewMode
import tvstate.ProgramRequest
import tvstate.ScreenMode

import androidx.media3.common.Player
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tvscreen.PanelMode
import tvstate.ChannelGroup

/**
 * Created by Hilt; appContext is cast to Application for AndroidViewModel and is also used to
 * build the preview player and read string resources.
 */
@HiltViewModel
class NewUiTvViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val tvRepository: ChannelRepository,
    private val channelListRefresher: ChannelListRefresher
) : AndroidViewModel(appContext as Application) {

    /**
     * BrowseMode shows the list without playback; PreviewMode carries the previewed channel's id,
     * or -1 when the channel has no id.
     */
    private val _screenMode = MutableStateFlow<ScreenMode>(BrowseMode)
    val screenMode: StateFlow<ScreenMode> = _screenMode.asStateFlow()

    private val _channels = MutableStateFlow<List<ChannelItem>>(emptyList())
    val channels: StateFlow<List<ChannelItem>> = _channels.asStateFlow()

    private val _channelGroups = MutableStateFlow(ChannelGroupsState(0L, emptyList()))
    val channelGroups: StateFlow<ChannelGroupsState> = _channelGroups.asStateFlow()

    private val _sortType = MutableStateFlow(TvSortType.NUMBER)
    val sortType: StateFlow<TvSortType> = _sortType.asStateFlow()

    /** true while a channel list is loading. */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    /**
     * Followed by the list and info panels in both modes, while playback happens only in
     * PreviewMode.
     */
    private val _selectedChannel = MutableStateFlow<ChannelItem?>(null)
    val selectedChannel: StateFlow<ChannelItem?> = _selectedChannel.asStateFlow()

    /**
     * Holds PreviewIdle, PreviewBlocked or PreviewError; typed Any, so readers check the class.
     */
    private val _previewPhase = MutableStateFlow<Any>(PreviewIdle)
    val previewPhase: StateFlow<Any> = _previewPhase.asStateFlow()

    /**
     * Full guide of the previewed channel; cleared when the preview moves to another channel so
     * the old guide is never shown for the new one.
     */
    private val _channelEpg = MutableStateFlow<ChannelEpg?>(null)
    val channelEpg: StateFlow<ChannelEpg?> = _channelEpg.asStateFlow()

    private val _genres = MutableStateFlow<List<GenreDTO>>(emptyList())
    val genres: StateFlow<List<GenreDTO>> = _genres.asStateFlow()

    /**
     * Now/next programs keyed by channel id, filled by programPrefetcher's callback; a later
     * result for a channel replaces the earlier one.
     */
    private val _programs = MutableStateFlow<Map<Int, CachedPrograms>>(emptyMap())
    val programs: StateFlow<Map<Int, CachedPrograms>> = _programs.asStateFlow()

    // Digits typed on the remote before OK
    private val _typedNumber = MutableStateFlow("")
    val typedNumber: StateFlow<String> = _typedNumber.asStateFlow()

    /**
     * NumberJumpFound with list index and channel, NumberJumpNotFound, or null; runSearch reads it
     * and resets it to null.
     */
    private val _numberJump = MutableStateFlow<Any?>(null)
    val numberJump: StateFlow<Any?> = _numberJump.asStateFlow()

    /**
     * Genre of the loaded list; 0 is also the value buildRows loads all channels with, and
     * buildRows moves the row with this id last.
     */
    var categoryId: Int = 0

    private var genreName = ""

    /**
     * Created by getPreviewPlayer, first from init, and released in onCleared.
     */
    private var previewPlayer: ExoPreviewPlayer? = null

    /**
     * Sort active before switching to FAVOURITES, so the screen can go back to it; cleared by any
     * other sort or by applyCategory.
     */
    var sortBeforeFavourites: TvSortType? = null

    /**
     * Last channel chosen or settled on; resumePreview previews it again and stopPreview commits
     * it.
     */
    private var currentChannel: ChannelItem? = null

    /**
     * Pending showChannelPreview from onChannelSettling; cancelled whenever a channel is chosen
     * directly or the preview closes.
     */
    private var settlingJob: Job? = null

    private var epgJob: Job? = null

    private var previewJob: Job? = null

    // Channel whose preview is already playing
    private var previewChannelId: Int? = null

    /**
     * On a broken stream the watchdog stops the player but leaves the screen mode and
     * previewChannelId as they are.
     */
    private val previewWatchdog = BrokenStreamWatchdog(viewModelScope) { stopPlayback() }

    /**
     * Reports go to previewIssue, not to previewPhase.
     */
    private val previewReporter = BrokenStreamReporter { issue -> _previewIssue.value = issue }

    private var watchdogJob: Job? = null

    private var refreshJob: Job? = null

    private var loadJob: Job? = null

    /**
     * Queues and caches now/next requests; its fetches go through tracedEpgFetch and its results
     * are merged into programs.
     */
    internal val programPrefetcher = NewUiTvProgramPrefetcher(
        viewModelScope,
        ::tracedEpgFetch,
        { channelId, programs -> _programs.update { it + (channelId to programs) } }
    )

    private var epgSpan: ITransaction? = null

    /**
     * Count of tracedEpgFetch calls in progress; the span opens when it goes from 0 to 1 and
     * finishes when it returns to 0.
     */
    private var activeEpgFetches = 0

    /**
     * Set by any failing fetch of the current batch; decides the span's final status.
     */
    private var epgBatchFailed = false

    /**
     * Makes enterScreen act only on its first call for this view model.
     */
    private var screenEntered = false

    /**
     * Set by enterScreen when a channel was asked for; applyPendingChannel acts on it once, and
     * openWantedChannel clears it when it opens the channel itself.
     */
    private var channelSwitchPending = false

    private var pendingChannelId: Int? = null

    var lastSeenTime: Long = 0L

    /**
     * Visibility and background timing shared by onScreenHidden, resumePreview and startPreview.
     */
    private val previewResumeGate = PreviewResumeGate()

    private val _previewIssue = MutableStateFlow<Any?>(null)
    val previewIssue: StateFlow<Any?> = _previewIssue.asStateFlow()

    // ===== The touch TV screen's view (MobileNewUiTvFragment) =====
    // The phone screen reads the state above under its own names.

    /** [tvpreview.ChannelRoute] while a channel is in preview, else [tvpreview.PendingRoute]. */
    val previewStateFlow: StateFlow<Any> =
        screenMode.map { mode -> if (mode is PreviewMode) tvpreview.ChannelRoute(mode.channelId) else tvpreview.PendingRoute }
            .stateIn(viewModelScope, SharingStarted.Eagerly, tvpreview.PendingRoute)
    /**
     * These getters return the same flow objects under the names the phone screen uses.
     */
    val visibleChannelsFlow: StateFlow<List<ChannelItem>> get() = channels
    val selectedChannelFlow: StateFlow<ChannelItem?> get() = selectedChannel
    val categoriesFlow: StateFlow<List<GenreDTO>> get() = genres
    val epgFlow: StateFlow<ChannelEpg?> get() = channelEpg
    val descriptionFlow: StateFlow<List<TvShowDTO>> get() = epgPrograms
    val favouritesEmptyFlow: StateFlow<Boolean> get() = favouritesEmpty
    /**
     * Started eagerly, so it follows the selected channel from construction; a favourite field of
     * 1 counts as favourite.
     */
    val isFavouriteFlow: StateFlow<Boolean> =
        selectedChannel.map { it?.channel?.favourite == 1 }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val previewMessageFlow: StateFlow<String?> get() = previewStubText

    /** Set before the live player opens (the same flag as [returningFromPlayer]). */
    var isLeavingToPlayer: Boolean
        get() = returningFromPlayer
        set(value) { returningFromPlayer = value }

    /** A channel to preview once the screen is back; cleared when the player opens. */
    var pendingPreviewChannel: ChannelItem? = null

    /**
     * Only stores the id openWantedChannel falls back to; it opens nothing by itself.
     */
    fun setSavedChannelId(channelId: Int) = applyDialInputStatus(channelId)

    fun onPreviewResume(timestamp: Long) = resumePreview(timestamp)

    fun resetPreview() = closeChannel()

    /** Stops the preview before another player takes over. */
    fun stopAndReset() = stopPreview()

    /**
     * Nothing is armed without a player. The stall watchdog needs the underlying ExoPlayer and,
     * when it fires, reports the channel and stream URL; the first-frame wait runs in its own job,
     * replacing any earlier one.
     */
    private fun armPreviewWatchdogs(channelId: Int, channel: ChannelItem, streamUrl: String) {
        val player = previewPlayer ?: return
        val exoPlayer = player.exoPlayer
        if (exoPlayer != null) {
            previewWatchdog.arm(exoPlayer) {
                previewReporter.report(channelId, channel, streamUrl)
            }
        }
        watchdogJob?.cancel()
        watchdogJob = viewModelScope.launchSafely {
            previewWatchdog.awaitFirstFrame(player, channelId)
        }
    }

    /**
     * Example: fetches for channels 5 and 7 overlap; the first opens the span (count 1), the
     * second raises it to 2, each finish lowers it, and at 0 the span ends with INTERNAL_ERROR if
     * either threw, else OK. A cancellation is rethrown without marking the batch failed. If
     * starting the Sentry transaction throws, a no-op transaction is used.
     */
    private suspend fun tracedEpgFetch(channelId: Int, epgKey: String): Any? {
        // One transaction spans all overlapping fetches of a batch
        if (activeEpgFetches == 0) {
            epgSpan = runCatching {
                val options = TransactionOptions()
                options.isBindToScope = true
                Sentry.startTransaction(TransactionContext("epg.now_next_batch", "epg.now_next_batch"), options)
            }.getOrElse { NoOpTransaction.getInstance() }
            epgBatchFailed = false
        }
        activeEpgFetches++
        try {
            return tvRepository.getNowNext(channelId, epgKey)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            epgBatchFailed = true
            throw e
        } finally {
            // The finally block runs on success, failure and cancellation alike, so the count
            // returns to zero once every fetch has ended.
            if (--activeEpgFetches == 0) {
                val span = epgSpan
                val status = if (epgBatchFailed) SpanStatus.INTERNAL_ERROR else SpanStatus.OK
                if (span != null) {
                    runCatching {
                        // A span already finished elsewhere is left alone; any Sentry error here
                        // is swallowed by runCatching.
                        if (!span.isFinished) {
                            span.status = status
                            span.finish()
                        }
                    }
                }
                epgSpan = null
            }
        }
    }

    /**
     * Acts once after enterScreen asked for a channel that openWantedChannel did not open. Outside
     * PreviewMode it only drops the pending id. In PreviewMode a positive id other than the
     * previewed one switches the preview, keeping the current guide only if it already belongs to
     * that channel; 0, a negative, unknown or identical id change nothing beyond clearing the
     * flag.
     */
    fun applyPendingChannel(channelId: Int) {
        if (!channelSwitchPending) return
        channelSwitchPending = false
        val mode = _screenMode.value as? PreviewMode
        if (mode == null) {
            pendingChannelId = null
            return
        }
        if (channelId > 0 && channelId != mode.channelId) {
            val channel = findChannel(channelId) ?: return
            settlingJob?.cancel()
            currentChannel = channel
            val epg = _channelEpg.value
            if (epg == null || epg.channelId != channelId) {
                _channelEpg.value = null
            }
            _screenMode.value = PreviewMode(channelId)
            _selectedChannel.value = channel
            showChannelPreview(channel)
        }
    }

    /**
     * Loads the genre sorted by number and previews its first channel; the check in the callback
     * skips that when categoryId or genreName no longer match this call's.
     */
    fun applyCategory(categoryId: Int, genreName: String) {
        sortBeforeFavourites = null
        this.genreName = genreName
        loadChannels(categoryId, TvSortType.NUMBER) {
            if (this.categoryId == categoryId && this.genreName == genreName) {
                _channels.value.firstOrNull()?.let { showChannelPreview(it) }
            }
        }
    }

    /**
     * In BrowseMode it only selects the channel and requests its now/next programs; in PreviewMode
     * it also retargets the mode, starts playback and fetches the full guide in epgJob, replacing
     * any earlier fetch. A channel without an id gets mode id -1 and no guide. Any other mode does
     * nothing.
     */
    fun showChannelPreview(channel: ChannelItem) {
        val mode = _screenMode.value
        if (mode is BrowseMode) {
            _selectedChannel.value = channel
            requestPrograms(channel)
        } else if (mode is PreviewMode) {
            _screenMode.value = PreviewMode(channel.info.id ?: -1)
            _selectedChannel.value = channel
            startPreview(channel)
            epgJob?.cancel()
            val channelId = channel.info.id
            if (channelId == null) {
                _channelEpg.value = null
            } else {
                // Keeping a guide that already belongs to this channel means choosing it again
                // does not blank the panel.
                if (_channelEpg.value?.channelId != channelId) {
                    _channelEpg.value = null
                }
                epgJob = viewModelScope.launchSafely {
                    _channelEpg.value = tvRepository.getChannelEpg(channel, channelId)
                }
            }
        }
    }

    /**
     * Example: NUMBER to FAVOURITES remembers NUMBER; FAVOURITES again keeps NUMBER; any other
     * sort clears it.
     */
    fun selectSort(sort: TvSortType) {
        if (sort == TvSortType.FAVOURITES) {
            if (_sortType.value != TvSortType.FAVOURITES) {
                sortBeforeFavourites = _sortType.value
            }
        } else {
            sortBeforeFavourites = null
        }
        loadChannels(categoryId, sort, null)
    }

    fun cancelPreviewWatchdog() {
        previewWatchdog.disarm()
        watchdogJob?.cancel()
        watchdogJob = null
    }

    /**
     * The input is cleared first. Example: "007" parses to 7 and searches the current list for
     * number 7; "", "0" or non-numeric text set nothing, so numberJump keeps its value.
     */
    fun submitTypedNumber() {
        val number = _typedNumber.value.toIntOrNull()
        _typedNumber.value = ""
        if (number != null && number >= 1) {
            val list = _channels.value
            val index = list.indexOfFirst { it.info.number == number }
            _numberJump.value = if (index >= 0) NumberJumpFound(index, list[index]) else NumberJumpNotFound
        }
    }

    /**
     * Creates the preview player on first use and returns the same one afterwards.
     */
    fun getPreviewPlayer(): VideoPlayer {
        var player = previewPlayer
        if (player == null) {
            player = createPlayer(appContext, PlayerSourceType.TV, VideoRole.PREVIEW)
            previewPlayer = player
        }
        return player
    }

    /**
     * Enters PreviewMode before selectChannel so showChannelPreview takes the preview branch and
     * starts playback; it also drops any pending channel id.
     */
    fun openChannel(channel: ChannelItem) {
        pendingChannelId = null
        markUiVariant("new")
        _screenMode.value = PreviewMode(channel.info.id ?: -1)
        selectChannel(channel)
    }

    /**
     * Only the first call acts. Genres load alongside the channel list; once the list is in, a
     * requested channel is stored as pending and openWantedChannel tries it, leaving
     * applyPendingChannel to act when the screen was not in a state to open it.
     */
    fun enterScreen(initialChannelId: Int?, categoryId: Int, genreName: String) {
        if (screenEntered) return
        screenEntered = true
        this.genreName = genreName
        viewModelScope.launchSafely {
            _genres.value = tvRepository.getGenres().data
        }
        loadChannels(categoryId, TvSortType.NUMBER) {
            if (initialChannelId != null) {
                pendingChannelId = initialChannelId
                channelSwitchPending = true
                openWantedChannel(_channels.value)
            }
        }
    }

    /**
     * Cancelling the settle before stopPreview keeps stopPreview from committing it; the screen
     * then returns to BrowseMode.
     */
    fun closeChannel() {
        settlingJob?.cancel()
        stopPreview()
        _screenMode.value = BrowseMode
    }

    /**
     * Looks in the loaded list first, then through every channel of every group in channelGroups;
     * null when neither has the id.
     */
    fun findChannel(channelId: Int): ChannelItem? =
        _channels.value.firstOrNull { it.info.id == channelId }
            ?: _channelGroups.value.groups.asSequence()
                .flatMap { it.channels }
                .firstOrNull { it.info.id == channelId }

    /**
     * Sets categoryId and sortType at once, before the list arrives. A newer call cancels the
     * running load, so only the latest list is written and only its onLoaded runs, after channels
     * holds it. A failed load clears loading and rethrows; a cancelled one leaves loading to the
     * load that replaced it.
     */
    fun loadChannels(
        categoryId: Int,
        sortType: TvSortType,
        onLoaded: ((List<ChannelItem>) -> Unit)?
    ) {
        this.categoryId = categoryId
        _sortType.value = sortType
        loadJob?.cancel()
        loadJob = viewModelScope.launchSafely {
            _loading.value = true
            val channels = try {
                tvRepository.getChannels(categoryId, sortType)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _loading.value = false
                throw e
            }
            _channels.value = channels
            _loading.value = false
            onLoaded?.invoke(channels)
        }
    }

    /**
     * Cancels the preview-related jobs and releases the player; a release error is logged, and the
     * player references are cleared either way.
     */
    public override fun onCleared() {
        settlingJob?.cancel()
        epgJob?.cancel()
        previewJob?.cancel()
        cancelPreviewWatchdog()
        refreshJob?.cancel()
        val player = previewPlayer
        if (player != null) {
            try {
                player.stop()
                player.clearMediaItems()
                player.release()
            } catch (e: Exception) {
                logEvent("NewUiTv: ошибка освобождения превью-плеера: " + e.message)
            }
        }
        previewPlayer = null
        previewChannelId = null
    }

    /**
     * Records the channel at once but runs showChannelPreview inside settlingJob, so
     * selectChannel, closeChannel or applyPendingChannel can cancel it, and stopPreview commits
     * the recorded channel while the job is still active.
     */
    fun onChannelSettling(channel: ChannelItem) {
        currentChannel = channel
        settlingJob?.cancel()
        settlingJob = viewModelScope.launchSafely {
            showChannelPreview(channel)
        }
    }

    /**
     * Removes the channel from every key it waits on. Example: keys "abc" {5} and "42" {5, 7}:
     * cancelling 5 empties "abc", so when it is not in flight its queued request and entry go,
     * while "42" keeps 7 and stays. An emptied key whose fetch is in flight is kept.
     */
    fun cancelProgramRequests(channelId: Int) {
        val prefetcher = programPrefetcher
        val iterator = prefetcher.subscribers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val subscribers = entry.value
            // Drop a queued request once nobody waits for it any more
            if (subscribers.remove(channelId) && subscribers.isEmpty() && !prefetcher.inFlight.contains(entry.key)) {
                prefetcher.queue.removeAll { it.key == entry.key }
                iterator.remove()
            }
        }
    }

    /**
     * The key is the EPG id after "EPG_ID:", trimmed, so "EPG_ID: abc" gives "abc"; with no such
     * prefix or an empty id it is the channel id as text. An unexpired cache entry is delivered
     * from a new coroutine and nothing is queued. Otherwise the channel joins the key's
     * subscribers, and only the first subscriber of a key not in flight queues a request, so
     * channels sharing an EPG id cause one fetch.
     */
    fun requestPrograms(channel: ChannelItem) {
        val info = channel.info
        val channelId = info.id ?: return
        val epgId = info.epgId?.substringAfter("EPG_ID:", "")?.trim()?.takeIf { it.isNotEmpty() }
        val prefetcher = programPrefetcher
        val key = epgId ?: channelId.toString()
        val cached = prefetcher.cache[key]
        if (cached != null) {
            val now = prefetcher.clock()
            if (cached.expiresAt > now) {
                prefetcher.scope.launch {
                    prefetcher.onPrograms(channelId, cached)
                }
                return
            }
        }
        val subscribers = prefetcher.subscribers.getOrPut(key) { LinkedHashSet() }
        val alreadyRequested = !subscribers.isEmpty() || prefetcher.inFlight.contains(key)
        subscribers.add(channelId)
        if (!alreadyRequested) {
            prefetcher.queue.addLast(ProgramRequest(key, channelId, epgId))
            prefetcher.processQueue()
        }
    }

    /**
     * Only REFRESH_THEN_RESTART acts: the channel list is refreshed and then the current channel
     * is previewed again; other answers only log how long the screen was hidden, when that is
     * known.
     */
    fun resumePreview(timestamp: Long) {
        val gate = previewResumeGate
        val resume = gate.onResume(timestamp)
        val hiddenFor = gate.lastHiddenMs
        if (hiddenFor != null) {
            logEvent("NewUiTv: превью после фона (новый UI): скрыто $hiddenFor мс, действие $resume", "/internal/preview_resume")
        }
        if (resume != `PreviewBackgroundGate$Resume`.REFRESH_THEN_RESTART) return
        logEvent("NewUiTv: долгий фон — обновление плейлиста перед превью")
        viewModelScope.launchSafely {
            channelListRefresher.refresh()
            currentChannel?.let { showChannelPreview(it) }
        }
    }

    /**
     * Cancels a pending settle so it cannot override this choice afterwards.
     */
    fun selectChannel(channel: ChannelItem) {
        settlingJob?.cancel()
        currentChannel = channel
        showChannelPreview(channel)
    }

    /**
     * After the repository call, the favourites sort reloads its list so added or removed channels
     * show; other sorts keep their list.
     */
    suspend fun setChannelFavourite(channelId: Int, isFavourite: Boolean) {
        tvRepository.setFavourite(FavouriteKey(channelId, 0), !isFavourite)
        if (_sortType.value == TvSortType.FAVOURITES) {
            loadChannels(categoryId, TvSortType.FAVOURITES, null)
        }
    }

    /**
     * Runs only while the gate reports the screen visible with no refresh pending; otherwise it
     * only logs. A locked channel stops playback and shows PreviewBlocked with its id or -1.
     */
    fun startPreview(channel: ChannelItem) {
        val gate = previewResumeGate
        if (gate.screenVisible && !gate.refreshPending) {
            val info = channel.info
            val channelId = info.id
            if (isPreviewLocked(info)) {
                previewJob?.cancel()
                cancelPreviewWatchdog()
                previewChannelId = null
                stopPlayback()
                _previewPhase.value = PreviewBlocked(channelId ?: -1)
                return
            }
            // The same channel already playing is not restarted.
            if (channelId != null && channelId == previewChannelId) return
            previewChannelId = null
            previewJob?.cancel()
            cancelPreviewWatchdog()
            stopPlayback()
            // A failed stream's message is cleared for the new attempt; a Blocked message stays
            // until play() has run.
            if (_previewPhase.value is PreviewError) {
                _previewPhase.value = PreviewIdle
            }
            // The URL lookup and play run in previewJob, which the next start or stopPreview
            // cancels.
            previewJob = viewModelScope.launchSafely {
                val streamUrl = tvRepository.getStreamUrl(channel)
                getPreviewPlayer().play(streamUrl)
                if (_previewPhase.value is PreviewBlocked) _previewPhase.value = PreviewIdle
                previewChannelId = channelId
                armPreviewWatchdogs(channelId ?: -1, channel, streamUrl)
            }
            return
        }
        logEvent("NewUiTv: экран не виден — запуск превью канала " + channel.info.id + " отложен до возврата")
    }

    /**
     * Keeps the player for reuse; player errors are logged, not thrown.
     */
    fun stopPlayback() {
        val player = previewPlayer ?: return
        try {
            player.pause()
            player.stop()
            player.clearMediaItems()
        } catch (e: Exception) {
            logEvent("NewUiTv: ошибка остановки превью: " + e.message)
        }
    }

    /**
     * Stops playback and all pending preview work and resets the phase to PreviewIdle, which also
     * clears a Blocked or Error message; it does not leave PreviewMode, closeChannel does that.
     */
    fun stopPreview() {
        // A settling switch that has not finished yet is committed before stopping
        val settling = settlingJob
        if (settling != null && settling.isActive) {
            val channel = currentChannel
            if (channel != null && _screenMode.value is PreviewMode) {
                _screenMode.value = PreviewMode(channel.info.id ?: -1)
                _selectedChannel.value = channel
            }
        }
        settlingJob?.cancel()
        previewJob?.cancel()
        cancelPreviewWatchdog()
        previewChannelId = null
        stopPlayback()
        _previewPhase.value = PreviewIdle
    }

    /**
     * Both cases mark the screen hidden; only going to the background records hiddenSince, and a
     * time already recorded is kept. The preview is stopped either way.
     */
    fun onScreenHidden(timestamp: Long, toBackground: Boolean) {
        val gate = previewResumeGate
        if (toBackground) {
            gate.screenVisible = false
            if (gate.hiddenSince == null) {
                gate.hiddenSince = timestamp
            }
        } else {
            gate.screenVisible = false
        }
        stopPreview()
    }

    // ===== The TV screen's view (NewUiTvFragment) =====
    // The fragment reads the state above under its own names and drives the screen through the
    // members below; they use the members above.

    /** The channel in preview (its info, EPG and archive button follow it). */
    val previewedChannel: StateFlow<ChannelItem?> get() = selectedChannel

    /** The channels of the current genre and sort, as the list shows them. */
    val activeChannels: StateFlow<List<ChannelItem>> get() = channels

    val sortTypeFlow: StateFlow<TvSortType> get() = sortType

    /** The previewed channel's guide. */
    val epgState: StateFlow<ChannelEpg?> get() = channelEpg

    /**
     * Programs of the current guide, empty while no guide is loaded.
     */
    val epgPrograms: StateFlow<List<TvShowDTO>> =
        channelEpg.map { it?.programs.orEmpty() }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** A channel in preview shows the list with its preview and info; else the list alone. */
    val panelModeFlow: StateFlow<PanelMode> =
        screenMode.map { mode -> if (mode is PreviewMode) PanelMode.ListA(mode.channelId) else PanelMode.RowsMode }
            .stateIn(viewModelScope, SharingStarted.Eagerly, PanelMode.RowsMode)

    /**
     * Written only by buildRows.
     */
    private val _rows = MutableStateFlow<List<ChannelGroup>>(emptyList())

    /** All channels in rows by tag (genre), the current genre's row last. */
    val rows: StateFlow<List<ChannelGroup>> = _rows.asStateFlow()

    /** True when the favourites sort finds no favourite channel. */
    val favouritesEmpty: StateFlow<Boolean> =
        combine(channels, sortType, loading) { list, sort, busy -> !busy && sort == TvSortType.FAVOURITES && list.isEmpty() }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Set once in init from the player created there.
     */
    private val _previewPlayerFlow = MutableStateFlow<Player?>(null)

    /** The preview's player, for the preview surface. */
    val previewPlayerFlow: StateFlow<Player?> = _previewPlayerFlow.asStateFlow()

    /** What the preview shows instead of a picture (an 18+ channel, a failed stream), null for the picture. */
    val previewStubText: StateFlow<String?> =
        previewPhase.map { phase ->
            when (phase) {
                is PreviewBlocked -> appContext.getString(R.string.ntv_preview_locked)
                is PreviewError -> appContext.getString(R.string.ntv_preview_failed)
                else -> null
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /** The name of the genre shown, updated with each loaded list. */
    val categoryTitle: StateFlow<String> =
        channels.map { genreName }.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val selectedGenreName: String get() = genreName

    /** The channel data the screen's callback classes read. */
    val repository: ChannelRepository get() = tvRepository

    /**
     * With no collector a request is lost; with a slow one up to four wait in the buffer, and
     * tryEmit drops any further ones.
     */
    private val _focusRequests = MutableSharedFlow<Int>(extraBufferCapacity = 4)

    /** Channels the rows are to move focus to (a number dialled while the rows are shown). */
    val focusRequests: SharedFlow<Int> = _focusRequests.asSharedFlow()

    /** Digits dialled on the remote, committed 2.5 s after the last one or by OK. */
    val searchInput = MutableStateFlow("")
    val searchQuery: StateFlow<String> get() = searchInput
    /**
     * Last runSearch outcome, for the list to act on.
     */
    val searchResult = MutableStateFlow<Any?>(null)
    /**
     * The 2.5 s commit timer; each digit replaces it.
     */
    var searchJob: Job? = null

    /** Set before the live player opens, read when the screen comes back. */
    var returningFromPlayer = false
    var returnRowId: Int? = null

    /** The channel chosen last time (TvChannelSelectPrefs), previewed first when no channel is asked for. */
    private var savedChannelId = -1

    fun applyDialInputStatus(savedChannelId: Int) {
        this.savedChannelId = savedChannelId
    }

    fun setSortType(sort: TvSortType) = selectSort(sort)

    fun requestProgramFor(channel: ChannelItem) = requestPrograms(channel)

    fun releaseProgramFor(channelId: Int) = cancelProgramRequests(channelId)

    fun findChannelById(channelId: Int): ChannelItem? = findChannel(channelId)

    /** Previews [channel]: the first one opens the preview, later ones switch it. */
    fun previewChannel(channel: ChannelItem) {
        if (_screenMode.value is PreviewMode) selectChannel(channel) else openChannel(channel)
    }

    /** The previewed channel is gone: the list is shown without a preview. */
    fun resetPreviewToPlaceholder() = closeChannel()

    fun onScreenShown(timestamp: Long) = resumePreview(timestamp)

    fun onScreenVisibilityChanged(timestamp: Long, toBackground: Boolean) = onScreenHidden(timestamp, toBackground)

    /**
     * Runs in viewModelScope; the caller is not told the outcome.
     */
    fun addToFavourites(channelId: Int) {
        viewModelScope.launchSafely { setChannelFavourite(channelId, true) }
    }

    fun removeFromFavourites(channelId: Int) {
        viewModelScope.launchSafely { setChannelFavourite(channelId, false) }
    }

    suspend fun isFavourite(channelId: Int): Boolean = tvRepository.isCurrentChannelFavourite(channelId)

    /** A digit from the remote: appended to the dialled number (at most four digits). */
    fun onDigit(digit: Int) {
        // A fifth digit is dropped without restarting the timer. Example: 1 then 2 within 2.5 s
        // gives "12", searched 2.5 s after the 2.
        if (searchInput.value.length >= 4) return
        searchInput.value = searchInput.value + digit
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            delay(2500L)
            runSearch()
        }
    }

    /** Jumps to the channel with the dialled number; the result goes to [searchResult]. */
    fun runSearch() {
        // Cleared first, since runSearch is called both by the timer and directly.
        searchJob = null
        _typedNumber.value = searchInput.value
        searchInput.value = ""
        submitTypedNumber()
        // Takes the jump out of numberJump so it is passed on once. With no valid number,
        // numberJump is not written, so searchResult gets whatever it held, null after an earlier
        // runSearch.
        val jump = _numberJump.value
        _numberJump.value = null
        searchResult.value = jump
        if (jump is NumberJumpFound) {
            previewChannel(jump.channel)
            // The rows move their focus to it; the list selects it through searchResult.
            if (panelModeFlow.value is PanelMode.RowsMode) _focusRequests.tryEmit(jump.channel.channel.id)
        }
    }

    /** The dialled number's search (the digit callback's name for [runSearch]). */
    fun applyChannelSearch() = runSearch()

    /** The rows: all channels by tag, sorted by tag name, the current genre's row moved last. */
    private suspend fun buildRows() {
        // Category 0 loads every channel, in the current sort. A channel with several tags appears
        // in each tag's row, one without tags in none, and the first title seen for a tag id names
        // its row.
        val all = tvRepository.getChannels(0, _sortType.value)
        val byTag = LinkedHashMap<Int, Pair<String, MutableList<ChannelItem>>>()
        all.forEach { channel ->
            channel.channel.tags.orEmpty().forEach { tag ->
                byTag.getOrPut(tag.id) { tag.title to mutableListOf() }.second.add(channel)
            }
        }
        val groups = byTag.map { (id, pair) -> ChannelGroup(id, pair.first, pair.second) }.sortedBy { it.name }
        // Example: rows A (1), B (2), C (3) with categoryId 2 become A, C, B; with categoryId 0
        // they stay in name order.
        _rows.value = if (categoryId != 0) groups.filter { it.id != categoryId } + groups.filter { it.id == categoryId } else groups
    }

    /**
     * The first list opens the preview of the channel asked for, else of the one chosen last time;
     * with neither, or once a channel was selected, the screen stays on its rows.
     */
    private fun openWantedChannel(list: List<ChannelItem>) {
        // Example: no pending id and savedChannelId 12 wants 12; if 12 is not in the list, the
        // first channel opens instead.
        val wanted = pendingChannelId ?: savedChannelId.takeIf { it > 0 } ?: return
        // Only from BrowseMode with nothing selected, so a channel already chosen is not replaced
        // by a later list.
        if (_screenMode.value !is BrowseMode || list.isEmpty() || _selectedChannel.value != null) return
        pendingChannelId = null
        channelSwitchPending = false
        openChannel(list.firstOrNull { it.channel.id == wanted } ?: list.first())
    }

    init {
        // The player is created here, at construction, rather than on the first preview, so
        // previewPlayerFlow gets it from the start.
        _previewPlayerFlow.value = getPreviewPlayer().exoPlayer
        viewModelScope.launchSafely {
            // StateFlow first delivers the current list, empty at start, on which
            // openWantedChannel returns at once while buildRows still runs; lists that arrive
            // while buildRows is suspended are conflated into the newest.
            channels.collect { list ->
                // This runs before the rows load, so the list's focus (which selects a channel)
                // can't come first.
                openWantedChannel(list)
                buildRows()
            }
        }
    }
}
