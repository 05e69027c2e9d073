/*
 * Shows one genre's channel list, where the first tap on a row selects it and a second tap, or a
 * tap on the preview, opens full playback through the hosting ArchiveHost activity. Selection
 * flows through the view model: its selectedIndexState drives bindSelection, which highlights the
 * row, fills the program panel and launches a coroutine that loads the channel's guide. Adult
 * channels, and a locked adult genre, are gated by PasswordDialogFragment and hasAdultSession. The
 * selected position and channel id are kept in the "TvChannelSelectPrefs" preferences in onPause
 * and read back in onResume to restore the preview. The preview is stopped on pause, except in
 * multi-window mode, and always on stop.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import epg.dto.TvChannelTvShowDTO
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.NavigationTarget
import com.ixvoro.iptv.presentation.activities.PlaybackTarget
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.mobile.setOnBackPressedHandler
import com.ixvoro.iptv.presentation.mobile.setupInsets
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import filters.VideotekaFilter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import livetv.ChannelAdapter
import livetv.ChannelRoute
import livetv.EpgAdapter
import logging.AppLogger
import settings.AuthTokenProvider
import storage.PrefsStorage
import sorting.SortAdapter

/** Телефонный живой экран: список каналов -> EPG -> превью в ExoPlayer и навигация в MainActivity. */
@AndroidEntryPoint
class MobileTvChannelShowLiveSelectFragment : MobileFragmentHiltBase() {

    private val viewModel: TvChannelShowLiveSelectViewModel by viewModels()

    /** The adult session the PIN dialog opens (60 minutes). */
    private fun hasAdultSession(): Boolean =
        AuthTokenProvider(requireContext(), PrefsStorage(requireContext())).isPasswordSessionValid()

    /**
     * Built in onViewCreated from the "EXTRA_TV_GENRE_ID" and "EXTRA_TV_GENRE_TITLE" arguments;
     * without arguments the genre id is 0 and the title null.
     */
    private lateinit var route: ChannelRoute

    private lateinit var titleView: TextView

    private lateinit var contentView: View

    private lateinit var emptyStateView: View

    private lateinit var previewPanel: View

    private lateinit var previewContainer: View

    private lateinit var previewView: PlayerView

    private lateinit var previewStub: TextView

    private lateinit var programTitle: TextView

    private lateinit var programTime: TextView

    private lateinit var programProgress: ProgressBar

    private lateinit var programDescription: TextView

    private lateinit var epgHeader: TextView

    private lateinit var channelList: RecyclerView

    private lateinit var epgList: RecyclerView

    private lateinit var overlayDim: View

    private lateinit var sortPanel: View

    private lateinit var channelAdapter: ChannelAdapter

    private lateinit var epgAdapter: EpgAdapter

    private lateinit var sortAdapter: SortAdapter

    /**
     * Channel last bound by bindSelection; the EPG staleness check, the preview touch surface and
     * archive playback all act on it.
     */
    private var selectedItem: TvChannelsOrderedDto? = null

    /**
     * Stub text kept across rebinds of the same channel; bindSelection clears it when a different
     * channel is bound.
     */
    private var previewText: String? = null

    /**
     * Channel whose guide is currently shown; bindSelection skips reloading when it matches and
     * the EPG list is not empty.
     */
    private var currentEpgChannelId: Int? = null

    /**
     * Only one guide load runs at a time: bindSelection cancels the previous job before launching,
     * and onDestroyView cancels it too.
     */
    private var epgJob: Job? = null

    private var panelOpen = false

    private var lastTapTime = 0L

    private var pendingChannelId: Int? = null

    private var restorePending = false

    /**
     * Set in onPause from the activity's multi-window state and consumed by the next onResume;
     * onStop resets it so a later resume always restarts the preview.
     */
    private var inMultiWindow = false

    private var openPending = false

    private var pendingSelectionKey = ""

    /**
     * The PIN dialog created by confirmChannel; onResume compares by identity so that only this
     * dialog, not the genre or archive one, holds the preview paused.
     */
    private var passwordDialog: PasswordDialogFragment? = null

    /** True while the PIN of a locked 18+ genre is asked and the channels wait for it. */
    private var unlockPending = false

    /**
     * Chosen in onChannelTap: a tap on the row that is already selected is OPEN, any other row is
     * SELECT.
     */
    enum class TapAction {
        SELECT,
        OPEN,
    }

    /**
     * Registered non-recursively on parentFragmentManager in onViewCreated and unregistered in
     * onDestroyView, so it only sees fragments of that manager while the view exists.
     */
    private val dialogCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            // После закрытия поиска снова запускаем превью сохранённого канала.
            if (f.tag == "TvChannelSearchDialog" && isResumed) {
                restoreSavedChannel(
                    requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
                        .getInt("saved_channel_id", -1),
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.mobile_tv_channel_live_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // Both the missing-arguments case and a missing key fall back to genre 0.
        val genreId = args?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0
        val genreTitle = args?.getString("EXTRA_TV_GENRE_TITLE")
        route = ChannelRoute(genreId, genreTitle)

        titleView = view.findViewById(R.id.m_live_title)
        contentView = view.findViewById(R.id.m_live_content)
        emptyStateView = view.findViewById(R.id.m_live_empty_state)
        previewPanel = view.findViewById(R.id.m_live_preview_panel)
        previewContainer = view.findViewById(R.id.m_live_preview_container)
        previewView = view.findViewById(R.id.m_live_preview)
        previewStub = view.findViewById(R.id.m_live_preview_stub)
        programTitle = view.findViewById(R.id.m_live_program_title)
        programTime = view.findViewById(R.id.m_live_program_time)
        programProgress = view.findViewById(R.id.m_live_program_progress)
        programDescription = view.findViewById(R.id.m_live_program_description)
        epgHeader = view.findViewById(R.id.m_live_epg_header)
        channelList = view.findViewById(R.id.m_live_channels)
        epgList = view.findViewById(R.id.m_live_epg)
        overlayDim = view.findViewById(R.id.m_live_overlay_dim)
        sortPanel = view.findViewById(R.id.m_live_sort_panel)

        // The preview has no playback controls and no buffering indicator, and does not keep the
        // last frame when the player is reset, so stopPreview leaves no stale image.
        previewView.useController = false
        previewView.setKeepContentOnPlayerReset(false)
        previewView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        // The view model's player controller may be null, in which case the view has no player
        // until onResume attaches it.
        previewView.player = viewModel.playerController?.player
        programDescription.text = getString(R.string.m_live_description_loading)

        // Row taps and guide taps are routed to this fragment's handlers; sort choices from the
        // list call onSortPicked, which reloads the channels.
        channelAdapter = ChannelAdapter(::onChannelTap)
        channelList.layoutManager = LinearLayoutManager(requireContext())
        channelList.adapter = channelAdapter
        epgAdapter = EpgAdapter(::onEpgProgramTap)
        epgList.adapter = epgAdapter
        sortAdapter = SortAdapter(::onSortPicked, 4)
        requireView().findViewById<RecyclerView>(R.id.mobileSortList).run { adapter = sortAdapter }

        view.findViewById<View>(R.id.mobileSortChannelNameOption).setOnClickListener { closeOpenPanel() }
        view.findViewById<View>(R.id.mobileSortGenreOption).setOnClickListener { closeOpenPanel() }
        view.findViewById<View>(R.id.mobileSortFavouritesOption).setOnClickListener { closeOpenPanel() }
        view.findViewById<View>(R.id.mobileSortCurrentRadioOption).setOnClickListener { closeOpenPanel() }
        view.findViewById<View>(R.id.mobileSortSortCancelButton).setOnClickListener { closeOpenPanel() }
        overlayDim.setOnClickListener { closeOpenPanel() }
        // The sort panel opens from the title bar's sort button.
        view.findViewById<View>(R.id.m_live_sort_button).setOnClickListener {
            sortPanel.visibility = View.VISIBLE
            overlayDim.visibility = View.VISIBLE
        }
        parentFragmentManager.setFragmentResultListener(
            "tvChannelSearchDialog_Result",
            viewLifecycleOwner,
            FragmentResultListener { _, _ ->
            },
        )
        panelOpen = false
        previewPanel.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        }
        view.findViewById<View>(R.id.mobileTvPreviewTouchSurface).setOnClickListener {
            selectedItem?.let(::confirmChannel)
        }
        setupInsets(this)
        // closeOpenPanel returns true only when it actually hid the sort panel, so a back press
        // with the panel closed is not consumed by it.
        setOnBackPressedHandler(this, ::closeOpenPanel)
        parentFragmentManager.registerFragmentLifecycleCallbacks(dialogCallbacks, false)
        titleView.text = route.title ?: getString(R.string.m_live_default_genre_title)

        // An empty or null list hides the content and shows the empty state.
        viewModel.channelsState.observe(viewLifecycleOwner) { channels ->
            channelAdapter.submitList(channels)
            val empty = channels.isNullOrEmpty()
            contentView.visibility = if (empty) View.GONE else View.VISIBLE
            emptyStateView.visibility = if (empty) View.VISIBLE else View.GONE
        }
        // A negative index means nothing is selected and leaves the panel as it is.
        viewModel.selectedIndexState.observe(viewLifecycleOwner) { index -> if (index >= 0) bindSelection(index) }
        // The genre title decides the lock, together with whether an adult session is open; the
        // early return below skips the normal channel load entirely.
        if (VideotekaFilter.isLockedGenre(route.title.orEmpty(), hasAdultSession())) {
            AppLogger.log("MobileLegacyLive: категория 18+ «${route.title}» без сессии — список не загружается")
            // INVISIBLE rather than GONE keeps the layout measured while nothing is shown behind
            // the dialog.
            view.visibility = View.INVISIBLE
            // The main menu opens TV genres without the PIN: here it is asked before the channels
            // show; without it the screen is left.
            unlockPending = true
            PasswordDialogFragment().apply {
                onPasswordValidatedListener = { unlocked ->
                    if (unlocked) {
                        unlockPending = false
                        view.visibility = View.VISIBLE
                        // Loads with the current sort type, or NUMBER when none has been chosen
                        // yet.
                        viewModel.loadChannels(route.genreId, viewModel.sortTypeState.value ?: TvSortType.NUMBER, true)
                    }
                }
                // After a successful PIN unlockPending is false, so a later cancel of the same
                // dialog does not leave the screen.
                onCancel = { if (unlockPending) parentFragmentManager.popBackStack() }
            }.show(parentFragmentManager, "PasswordFragmentTag")
            return
        }
        // Channels already held by the view model survive a recreated view, so they are loaded
        // only when the list is empty.
        if (viewModel.channelsState.value.isNullOrEmpty()) {
            viewModel.loadChannels(route.genreId, viewModel.sortTypeState.value ?: TvSortType.NUMBER, true)
        }
    }

    override fun onResume() {
        super.onResume()
        // The genre's PIN is still being asked (onViewCreated); its answer decides.
        if (unlockPending) return
        // onDestroyView detaches the player from the view, so it is re-attached on every resume;
        // the isInitialized check covers a resume before the view was created.
        if (::previewView.isInitialized) previewView.player = viewModel.playerController?.player
        val genreTitle = route.title.orEmpty()
        // The session can expire while the screen is in the background; a locked genre without a
        // session leaves the screen instead of showing its channels.
        if (VideotekaFilter.isLockedGenre(genreTitle, hasAdultSession())) {
            AppLogger.log("MobileLegacyLive: сессия 18+ истекла — выход из категории «$genreTitle»")
            parentFragmentManager.popBackStack()
            return
        }
        viewModel.playerController?.resume()
        // Playback is resumed first and then paused again when the channel search dialog is still
        // on top.
        if (isSearchDialogShowing()) viewModel.playerController?.pause()
        val passwordFragment = parentFragmentManager.findFragmentByTag("PasswordFragmentTag")
        if (passwordFragment != null) {
            // Only the dialog stored by confirmChannel counts; while it is shown, the preview
            // stays paused and no saved channel is restored.
            val dialog = passwordFragment.takeIf { it === passwordDialog }
            if (dialog != null && dialog.isAdded && !dialog.isRemoving) {
                inMultiWindow = false
                viewModel.playerController?.pause()
                return
            }
        }
        // После многооконного режима превью ещё играет — не перезапускаем его.
        val mediaItemCount = viewModel.playerController?.player?.mediaItemCount
        // A preview that kept playing through a multi-window pause still has media items, while
        // stopPreview would have cleared them; e.g. inMultiWindow true and 1 item returns without
        // restarting.
        val keepPlaying = inMultiWindow && mediaItemCount != null && mediaItemCount != 0
        inMultiWindow = false
        if (keepPlaying) return
        // -1 means no channel id was saved; restoreSavedChannel then falls back to the current
        // index.
        restoreSavedChannel(
            requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
                .getInt("saved_channel_id", -1),
        )
    }

    override fun onPause() {
        // Nothing is saved when no channel is selected (index -1).
        val selectedIndex = viewModel.selectedIndexState.value ?: -1
        if (selectedIndex >= 0) {
            // The channel id is taken from the list at the selected index; an index past the end
            // gives -1, which is not written.
            val selectedChannelId = viewModel.channelsState.value?.getOrNull(selectedIndex)?.entity?.id ?: -1
            val editor = requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE).edit()
                .putInt(AdultChecker.positionKey(route.genreId), selectedIndex)
            if (selectedChannelId > 0) {
                editor.putInt("saved_channel_id", selectedChannelId)
            }
            editor.putString("saved_genre_name", route.title.orEmpty()).apply()
        }
        // In multi-window mode the preview stays visible next to the other window, so it is only
        // stopped when the activity is not in that mode.
        inMultiWindow = requireActivity().isInMultiWindowMode
        if (!inMultiWindow) {
            stopPreview()
            viewModel.playerController?.pause()
        }
        super.onPause()
    }

    override fun onStop() {
        // Stopping always ends the preview, and resetting the flag makes the next onResume restore
        // the saved channel instead of keeping the old media.
        inMultiWindow = false
        stopPreview()
        viewModel.playerController?.pause()
        super.onStop()
    }

    override fun onDestroyView() {
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(dialogCallbacks)
        epgJob?.cancel()
        // Detaching the player and the adapters lets the view hierarchy be released while the view
        // model keeps the player.
        previewView.player = null
        channelList.adapter = null
        epgList.adapter = null
        // requireView still works here because super.onDestroyView has not run yet.
        requireView().findViewById<RecyclerView>(R.id.mobileSortList).adapter = null
        super.onDestroyView()
    }

    private suspend fun loadEpgForChannel(channel: TvChannelsOrderedDto) {
        val channelId = channel.entity.id
        // "NO EPG" in the description means the channel has no guide, so nothing is requested.
        val noEpg = channel.entity.description.orEmpty().contains("NO EPG")
        val programs = if (noEpg) emptyList() else fetchPrograms(channel)
        // Пока грузился EPG, пользователь мог выбрать другой канал.
        if (view != null && selectedItem?.entity?.id == channelId) {
            currentEpgChannelId = channelId
            // Program times are compared in seconds, so the current time is converted from
            // milliseconds.
            val now = System.currentTimeMillis() / 1000
            // The current program is the first one whose half-open range [start, end) contains
            // now.
            val current = programs.firstOrNull { now >= it.startTime && now < it.endTime }
            if (programs.isEmpty()) {
                setProgramInfo(
                    title = getString(R.string.m_live_epg_no_data),
                    time = "",
                    description = getString(R.string.m_live_epg_no_data_description),
                    progress = null,
                )
            } else if (current == null) {
                setProgramInfo(
                    title = getString(R.string.m_live_epg_no_current),
                    time = "",
                    description = getString(R.string.m_live_epg_no_current_description),
                    progress = null,
                )
            } else {
                val start = current.startTime
                val end = current.endTime
                val duration = end - start
                setProgramInfo(
                    title = current.title,
                    time = getString(
                        R.string.m_live_program_time,
                        AdultChecker.formatTime(start),
                        AdultChecker.formatTime(end),
                    ),
                    description = current.description.ifEmpty { getString(R.string.m_live_no_description) },
                    progress = if (duration <= 0L) 0 else ((now - start) * 100 / duration).toInt().coerceIn(0, 100),
                )
            }
            // Archive rows are enabled only when the selected channel has a non-empty archive URL
            // template.
            val archiveAvailable = !selectedItem?.entity?.archive?.urlTemplate.isNullOrEmpty()
            val items = programs.map { program ->
                val isCurrent = now >= program.startTime && now < program.endTime
                val isPast = program.endTime <= now
                // A row is marked playable from the archive only when it is current or already
                // ended and the channel has an archive; future programs never are.
                TvChannelTvShowDTO(
                    AdultChecker.formatTime(program.startTime),
                    (isCurrent || isPast) && archiveAvailable,
                    program.title,
                    isCurrent,
                    program.startTime,
                    program.endTime,
                )
            }
            updateEpgList(items)
            return
        }
        AppLogger.log("MobileLegacyLive: EPG канала $channelId устарел — выбран другой канал")
    }

    private suspend fun fetchPrograms(channel: TvChannelsOrderedDto): List<TvShowDTO> {
        return try {
            viewModel.repository.getAllTvShowsForChannel(channel.entity.id)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.log("MobileLegacyLive: EPG канала ${channel.entity.id} не загружен: ${e.message}")
            emptyList()
        }
    }

    private fun closeOpenPanel(): Boolean {
        if (sortPanel.visibility != View.VISIBLE) return false
        sortPanel.visibility = View.GONE
        overlayDim.visibility = View.GONE
        return true
    }

    private fun onChannelTap(channel: TvChannelsOrderedDto) {
        // The row is located by equality in the current list; a channel no longer in the list is
        // ignored.
        val index = viewModel.channelsState.value.orEmpty().indexOf(channel)
        if (index < 0) return
        val action = if (viewModel.selectedIndexState.value == index) TapAction.OPEN else TapAction.SELECT
        when (action) {
            TapAction.OPEN -> confirmChannel(channel)
            TapAction.SELECT -> selectChannel(index)
        }
    }

    private fun onEpgProgramTap(program: TvChannelTvShowDTO) {
        startArchivePlayback(program, false)
    }

    private fun onSortPicked(sortType: TvSortType) {
        closeOpenPanel()
        // The sort choice is passed straight to the view model, which reloads the genre's channels
        // in that order.
        viewModel.loadChannels(route.genreId, sortType, true)
    }

    private fun openChannel(channel: TvChannelsOrderedDto, allowAdultUnlock: Boolean) {
        // Without an ArchiveHost activity nothing is saved or opened.
        val nav = activity as? ArchiveHost ?: return
        val genreId = route.genreId
        val preferences = requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
        val currentChannelId = channel.entity.id
        val selectedChannelId = preferences.getInt("saved_channel_id", -1)
        val genreSelectedPosition = preferences.getInt(AdultChecker.positionKey(genreId), -1)
        val sourceIndex = viewModel.channelsState.value.orEmpty().indexOfFirst { it.entity.id == channel.entity.id }
        val currentPosition = viewModel.selectedIndexState.value ?: -1
        // Сохранённая позиция годится, только если сохранён именно этот канал.
        val position = when {
            selectedChannelId == currentChannelId &&
                genreSelectedPosition >= 0 -> genreSelectedPosition
            sourceIndex >= 0 -> sourceIndex
            currentPosition >= 0 -> currentPosition
            else -> 0
        }
        val sortType = viewModel.sortTypeState.value ?: TvSortType.NUMBER
        // The preferences are written before navigating, so the saved channel and position already
        // match the channel being played.
        saveChannelPrefs(genreId, position, channel.entity.id, sortType)
        // The adult session was opened by the PIN dialog (or is still running).
        if (allowAdultUnlock && AdultChecker.isAdult(channel.entity)) {
            AppLogger.log("MobileLegacyLive: канал 18+ открыт в сессии 18+")
        }
        nav.playChannel(
            PlaybackTarget(
                channel.entity.url,
                emptyList(),
                channel.entity.title.ifEmpty { getString(R.string.channel_numbered, channel.entity.id) },
                genreId,
                sortType.ordinal,
                channel.entity.archive?.urlTemplate,
                channel.entity.id,
                AdultChecker.isAdult(channel.entity),
                channel.entity.favourite == 1,
                channel.entity.number.takeIf { it > 0 } ?: (position + 1),
            ),
        )
    }

    private fun startArchivePlayback(program: TvChannelTvShowDTO, passwordChecked: Boolean) {
        val item = selectedItem ?: return
        val channel = item.entity
        // Adult channels without a session ask for the PIN first and retry with passwordChecked
        // true; an already shown PIN dialog blocks a second one.
        if (!passwordChecked && AdultChecker.isAdult(channel) && !hasAdultSession()) {
            if (parentFragmentManager.findFragmentByTag("PasswordFragmentTag") != null) return
            PasswordDialogFragment().apply {
                onPasswordValidatedListener = { unlocked ->
                    if (unlocked) startArchivePlayback(program, true)
                }
            }.show(parentFragmentManager, "PasswordFragmentTag")
            return
        }
        // Channels without an archive template, and programs without a start time, open nothing.
        val template = channel.archive?.urlTemplate ?: return
        if (program.startTimeShift <= 0L) {
            AppLogger.log("MobileLegacyLive: у передачи «${program.title}» нет времени начала — архив не открыт")
            return
        }
        // A missing or inverted end time falls back to one hour; e.g. start 1000 and end 2800 give
        // 1800, start 1000 and end 0 give 3600.
        val duration = if (program.endTimeShift > program.startTimeShift) program.endTimeShift - program.startTimeShift else 3_600L
        val target = activity as? ArchiveHost ?: return
        target.openArchive(
            NavigationTarget(
                template.replace("\${start}", program.startTimeShift.toString())
                    .replace("\${duration}", duration.toString()),
                program.startTimeShift,
                program.startTimeShift + duration,
                channel.title.ifEmpty { getString(R.string.unknown_channel) },
                program.title,
                channel.id,
                program.startTimeShift,
                channel.number.takeIf { it > 0 } ?: item.orderNumber,
                adult = AdultChecker.isAdult(channel),
            ),
        )
    }

    private fun confirmChannel(channel: TvChannelsOrderedDto) {
        // The preview is stopped before either opening the channel or asking for the PIN.
        stopPreview()
        if (AdultChecker.isAdult(channel.entity)) {
            if (hasAdultSession()) {
                openChannel(channel, true)
            } else {
                viewModel.playerController?.pause()
                if (parentFragmentManager.findFragmentByTag("PasswordFragmentTag") == null) {
                    // Tracks whether this dialog succeeded, so that its cancel callback does not
                    // restart the preview after the channel was already opened.
                    var unlocked = false
                    val dialog = PasswordDialogFragment()
                    passwordDialog = dialog
                    dialog.onPasswordValidatedListener = { success ->
                        if (success) {
                            unlocked = true
                            openChannel(channel, true)
                        }
                    }
                    dialog.onCancel = {
                        if (!unlocked) restoreSavedChannel(channel.entity.id)
                    }
                    dialog.show(parentFragmentManager, "PasswordFragmentTag")
                }
            }
            return
        }
        openChannel(channel, false)
    }

    private fun selectChannel(index: Int) {
        // Out-of-range indexes are ignored.
        viewModel.channelsState.value?.getOrNull(index) ?: return
        val sameIndex = viewModel.selectedIndexState.value == index
        // The view model selects the channel, starts its preview and loads its guide; an unchanged
        // index is rebound directly.
        viewModel.selectChannel(index)
        if (sameIndex) bindSelection(index)
    }

    private fun restoreSavedChannel(savedChannelId: Int) {
        if (isSearchDialogShowing()) return
        val channels = viewModel.channelsState.value
        if (channels.isNullOrEmpty()) return
        // With no selection the current index counts as 0.
        val currentIndex = viewModel.selectedIndexState.value ?: 0
        val ids = channels.map { it.entity.id }
        var target = -1
        if (ids.isNotEmpty()) {
            // The saved channel is looked up by id; an unsaved id or one no longer in the list
            // falls back to the current index clamped into range, e.g. ids [5, 9, 12] with saved 9
            // give 1, with saved 40 and current 5 give 2.
            if (savedChannelId > 0) target = ids.indexOf(savedChannelId)
            if (target < 0) target = currentIndex.coerceIn(0, ids.size - 1)
        }
        if (target < 0) return
        viewModel.selectChannel(target)
        // The list is scrolled only when the target differs from the current selection.
        if (target != currentIndex) channelList.scrollToPosition(target)
    }

    private fun isSearchDialogShowing(): Boolean {
        val dialog = parentFragmentManager.findFragmentByTag("TvChannelSearchDialog")
        return dialog != null && dialog.isAdded && !dialog.isRemoving
    }

    private fun bindSelection(selectedIndex: Int) {
        val itemGroup = viewModel.channelsState.value?.getOrNull(selectedIndex) ?: return
        val channel = itemGroup.entity
        val channelId = channel.id
        // Only the old and the new highlighted rows are refreshed instead of the whole list.
        if (channelAdapter.selectedChannelId != channelId) {
            val previousId = channelAdapter.selectedChannelId
            channelAdapter.selectedChannelId = channelId
            channelAdapter.notifyChannelChanged(previousId)
            channelAdapter.notifyChannelChanged(channelId)
        }

        val theSelectedChannelId = selectedItem?.entity?.id
        if (theSelectedChannelId != null && theSelectedChannelId != channelId) {
            previewText = null
        }
        selectedItem = itemGroup
        // Adult channels show the stub panel instead of a preview, and any pending guide load is
        // cancelled so it cannot fill the panel.
        if (AdultChecker.isAdult(channel)) {
            epgJob?.cancel()
            showPreviewStub(itemGroup)
            clearProgramInfo(itemGroup)
            return
        }
        previewView.visibility = View.VISIBLE
        setPreviewStubText(previewText)
        // Rebinding the channel whose guide is already shown keeps the list and skips a reload.
        if (channelId == currentEpgChannelId && epgAdapter.itemCount != 0) return
        currentEpgChannelId = null
        val channelName = channel.title
        // The channel description is shown as a placeholder until the guide arrives, unless it is
        // empty or contains "EPG_ID", in which case a generic text with the channel title is used.
        val programName = channel.description?.takeIf { value -> value.isNotEmpty() && !value.contains("EPG_ID") }
            ?: getString(
                R.string.m_live_default_program_description,
                channel.title,
            )
        setProgramInfo(
            title = channelName,
            time = "",
            description = programName,
            progress = null,
        )
        epgHeader.text = getString(R.string.m_live_epg_header_loading)
        epgAdapter.setActiveProgram(null)
        epgAdapter.submitList(emptyList())
        epgJob?.cancel()
        // Launched in the view's lifecycle scope, so the load is also cancelled when the view is
        // destroyed.
        epgJob = viewLifecycleOwner.lifecycleScope.launch { loadEpgForChannel(itemGroup) }
    }

    private fun clearProgramInfo(itemGroup: TvChannelsOrderedDto) {
        programTitle.text = getString(R.string.m_live_channel_program_title, itemGroup.entity.title)
        programTime.text = getString(R.string.m_live_blank_time)
        programDescription.text = getString(R.string.m_live_adult_program_description)
        currentEpgChannelId = null
        // The guide list is emptied and the shown channel forgotten, so a later non-adult bind
        // reloads its guide.
        updateEpgList(emptyList())
    }

    private fun updateEpgList(programs: List<TvChannelTvShowDTO>) {
        epgHeader.text = if (programs.isEmpty()) {
            getString(R.string.m_live_epg_header_empty)
        } else {
            // The header shows the program count and the range from the first start to the last
            // end, which assumes the list is ordered by time.
            getString(
                R.string.m_live_epg_header_count,
                programs.size,
                AdultChecker.formatTime(programs.first().startTimeShift),
                AdultChecker.formatTime(programs.last().endTimeShift),
            )
        }
        epgAdapter.setActiveProgram(null)
        // The scroll to the current program runs in the submit callback, after the new list has
        // been applied.
        epgAdapter.submitList(programs) {
            val currentIndex = programs.indexOfFirst { it.isCurrent }
            if (currentIndex >= 0) epgList.scrollToPosition(currentIndex)
        }
    }

    private fun setPreviewStubText(text: String?) {
        // The text is remembered even for adult channels, whose stub keeps its own text.
        previewText = text
        val channel = selectedItem?.entity
        if (channel != null && AdultChecker.isAdult(channel)) return
        if (text != null) {
            previewStub.text = text
            previewStub.visibility = View.VISIBLE
        } else {
            previewStub.visibility = View.GONE
        }
    }

    private fun setProgramInfo(title: String, time: String, description: String, progress: Int?) {
        programTitle.text = title
        programTime.text = time
        programDescription.text = description
        // A null progress hides the bar and resets it to 0.
        programProgress.progress = progress ?: 0
        programProgress.visibility = if (progress == null) View.GONE else View.VISIBLE
    }

    private fun showPreviewStub(itemGroup: TvChannelsOrderedDto) {
        previewView.visibility = View.INVISIBLE
        previewStub.text = getString(R.string.m_live_blank_time)
        previewStub.visibility = View.VISIBLE
        programTitle.text = getString(R.string.m_live_channel_program_title, itemGroup.entity.title)
        programTime.text = getString(R.string.m_live_blank_time)
        programDescription.text = getString(R.string.m_live_adult_description)
        programProgress.visibility = View.GONE
    }

    private fun stopPreview() {
        viewModel.playerController?.let { player ->
            player.stop()
            player.clearMediaItems()
        }
        previewView.visibility = View.INVISIBLE
    }

    private fun saveChannelPrefs(genreId: Int, position: Int, channelId: Int, sortType: TvSortType) {
        // Besides the genre position and channel id read back by this screen, the current genre,
        // the sort type's ordinal and two flags set to false are stored.
        requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE).edit()
            .putInt(AdultChecker.positionKey(genreId), position)
            .putInt("saved_channel_id", channelId)
            .putInt("current_genre_id", genreId)
            .putInt("current_sort_value", sortType.ordinal)
            .putBoolean("current_dial_by_position", false)
            .putBoolean("current_favourites_in_genre", false)
            .apply()
    }
}
