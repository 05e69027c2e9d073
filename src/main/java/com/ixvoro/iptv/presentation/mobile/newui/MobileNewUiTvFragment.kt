/*
 * Drives the mobile TV screen. It turns fragment arguments into a route, wires the views, lists
 * and panels, and then collects the view model's flows to update the preview, info block, channel
 * grid, programme list and category label. Channel taps either switch the preview or open the
 * full-screen player. The player, archive and adult-password paths store the selection and hand
 * off to the hosting activity. A restore decision runs on each channel-list emission while
 * pendingRestore is set, and is retried from onResume when it was deferred because the screen was
 * not resumed. Sort changes set scrollToSelected, which the next list emission consumes.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvChannelsOrderedDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.ArchivePlayback
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.PlayerTarget
import com.ixvoro.iptv.presentation.mobile.setOnBackPressedHandler
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvViewModel

import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import settings.SettingsDialogsEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

import adult.isAdultChannel
import adult.isAdultGenreLocked

import archive.PlaybackUrlBuilder

import gesture.EdgeGestureTarget

import logging.logDebug

import player.resumePreview

import screen.isScreenStillVisible

import settings.SettingsStorage

import tvpreview.ChannelRoute
import tvpreview.EpgUpdate
import tvpreview.PendingRoute
import tvpreview.formatDescription

import tvscreen.BaseNewUiFragment
import tvscreen.ChannelLayoutManager
import tvscreen.EpgListAdapter
import tvscreen.FragmentRoute
import tvscreen.NewUiScreen
import tvscreen.OptionAdapter
import tvscreen.SelectionMarker
import tvscreen.SelectionOpen
import tvscreen.SelectionRestore

/**
 * 📺 Экран «ТВ» нового дизайна (мобильный): видео-превью, инфо-блок (описание / «Архив» / 18+),
 * список каналов, программа передач, панели сортировки и категорий.
 */
@AndroidEntryPoint
class MobileNewUiTvFragment : BaseNewUiFragment(), EdgeGestureTarget, NewUiScreen {

    /**
     * Scoped to this fragment, so it outlives view recreation, and state such as previewStateFlow
     * survives a rotation while the views are rebuilt.
     */
    private val viewModel: NewUiTvViewModel by viewModels()

    /**
     * Built once per view from the arguments in onViewCreated; onChannelsLoaded reads its channel
     * id and favourites flag for every restore decision.
     */
    private lateinit var route: FragmentRoute
    private lateinit var previewPanel: View
    private lateinit var previewContainer: View
    private lateinit var previewView: PlayerView
    private lateinit var previewStub: TextView
    private lateinit var infoTitle: TextView
    private lateinit var infoAdult: View
    private lateinit var infoDescription: TextView
    private lateinit var archiveButton: View
    private lateinit var channelList: RecyclerView
    private lateinit var epgList: RecyclerView
    private lateinit var favoritesEmpty: View
    private lateinit var viewModeValue: TextView
    private lateinit var sortValue: TextView
    private lateinit var categoriesValue: TextView
    private lateinit var favoriteIcon: ImageView
    private lateinit var overlayDim: View
    private lateinit var sortPanel: View
    private lateinit var categoriesPanel: View
    private lateinit var categoriesListView: RecyclerView

    private lateinit var channelAdapter: TvChannelAdapter
    private lateinit var channelLayout: ChannelLayoutManager
    private lateinit var epgAdapter: EpgListAdapter
    private lateinit var sortAdapter: OptionAdapter<TvSortType>
    private lateinit var categoriesAdapter: OptionAdapter<GenreDTO>

    /**
     * Besides injection, it is also assigned from the application entry point in onAttach, so it
     * is set before setupLists, onResume and the password checks read it.
     */
    @Inject
    lateinit var settingsStorage: SettingsStorage

    private enum class Panel { SORT, CATEGORIES }

    private enum class TapAction { SELECT, OPEN }

    private var programLoadedForChannelId: Int? = null

    private var tickerChannelId: Int? = null

    /** Ждём восстановления выбора канала из маршрута по приходу списка каналов. */
    private var pendingRestore: Boolean = false

    /** После смены сортировки прокрутить к выбранному каналу по приходу нового набора. */
    private var scrollToSelected: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onViewCreated, so the storage is available for the grid setting and
        // the adult-session checks.
        settingsStorage = EntryPointAccessors.fromApplication(context, SettingsDialogsEntryPoint::class.java).settingsStorage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.mobile_newui_tv_fragment, container, false)

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to genre 0, no genre name, no channel and no favourites
        // sort.
        val args = arguments
        // Int.MIN_VALUE marks an absent channel id and becomes null, so a real id 0 is still kept
        // as a target.
        route = FragmentRoute(
            genreId = args?.getInt("newui_tv_genre_id", 0) ?: 0,
            genreName = args?.getString("newui_tv_genre_name"),
            selectedChannelId = args?.getInt("newui_tv_channel_id", Int.MIN_VALUE)
                ?.takeIf { it != Int.MIN_VALUE },
            applyFavouritesSort = args?.getBoolean("newui_tv_apply_favourites") == true,
        )

        // Order matters: views must be bound before the surface, lists and panels are configured,
        // and the adapters must exist before observeViewModel starts delivering emissions to them.
        bindViews(view)
        setupSurface()
        setupLists()
        setupButtons(view)
        setupPanels(view)
        setupMobileScreen(this)
        setOnBackPressedHandler(this, ::closeOpenPanel)
        // После пересоздания FragmentManager восстанавливает открытые диалоги — снимаем их.
        if (savedInstanceState != null) dismissDialogs()
        // Only a preview still waiting for its route starts a restore; a screen returning with a
        // channel already chosen keeps that choice.
        pendingRestore = viewModel.previewStateFlow.value is PendingRoute
        // Reads the same key that openPlayer writes, with -1 when nothing was stored.
        viewModel.setSavedChannelId(
            requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
                .getInt("saved_channel_id", -1),
        )

        // Collectors start before enterScreen so that the emissions it triggers reach the
        // adapters.
        observeViewModel()
        // Captured before enterScreen so it reflects the state the view model had when the screen
        // opened; the favourites sort below applies only on that first entry, not on a return.
        val isFirstEntry = viewModel.selectedGenreName.isEmpty()
        viewModel.enterScreen(
            route.selectedChannelId,
            route.genreId,
            route.genreName ?: getString(R.string.newui_tv_all_genres),
        )
        // Applies the categories that are already known, so the label and selection show without
        // waiting for a new emission.
        updateCategories(viewModel.categoriesFlow.value)
        if (isFirstEntry && route.applyFavouritesSort) {
            viewModel.setSortType(TvSortType.FAVOURITES)
        }
        setupDescriptionTicker()
    }

    /**
     * Restores the preview, leaves a genre whose adult session has lapsed, reports the resume, and
     * retries a pending restore that was deferred while the screen was not resumed.
     */
    override fun onResume() {
        super.onResume()
        if (this::previewView.isInitialized) {
            resumePreview(previewView)
        }
        // Текущий жанр помечен 18+, а сессия истекла — выходим из него.
        val genreName = viewModel.selectedGenreName
        val adultSessionActive = settingsStorage.isAdultSessionActive()
        // Blank names skip the check, so the unnamed default genre never triggers the exit.
        if (genreName.isNotBlank() && isAdultGenreLocked(genreName, adultSessionActive)) {
            logDebug("MobileNewUiTv: сессия 18+ истекла — выход из категории «$genreName»")
            dismissDialogs()
            parentFragmentManager.popBackStack()
            // Returning here skips the preview resume because the screen is being popped.
            return
        }
        viewModel.onPreviewResume(SystemClock.elapsedRealtime())
        // Вернулись на экран — продолжить превью того же канала.
        val preview = viewModel.previewStateFlow.value
        // The channel is looked up in the current list again, because the list may have changed
        // while the screen was away.
        if (preview is ChannelRoute) {
            val channel = viewModel.findChannelById(preview.channelId)
            if (channel != null) {
                viewModel.previewChannel(channel)
            } else {
                // Канала больше нет в списке — снимаем выбор.
                viewModel.resetPreview()
                logDebug("MobileNewUiTv: канал ${preview.channelId} не найден при возврате — выбор снят")
            }
        }
        // A SelectionOpen decision plays only when RESUMED, so running the decision again here
        // lets a deferred first-channel selection take effect.
        if (pendingRestore && preview is PendingRoute) {
            onChannelsLoaded(viewModel.visibleChannelsFlow.value)
        }
    }

    override fun onDestroyView() {
        // Detaches the player from the view before the view is destroyed; the player itself
        // belongs to the view model and is reattached by the previewPlayerFlow collector.
        previewView.player = null
        super.onDestroyView()
    }

    /**
     * In multi-window mode a paused screen is still on display, so visibility is reported as lost
     * only outside that mode; onStop reports it again using isScreenStillVisible.
     */
    override fun onPause() {
        // В многооконном режиме экран остаётся видимым.
        if (!requireActivity().isInMultiWindowMode) {
            viewModel.onScreenVisibilityChanged(SystemClock.elapsedRealtime(), false)
        }
        super.onPause()
    }

    override fun onStop() {
        viewModel.onScreenVisibilityChanged(SystemClock.elapsedRealtime(), isScreenStillVisible(this))
        super.onStop()
    }

    /** Каналы каждого эмита (сортировка/смена набора). */
    private fun onChannelsLoaded(channels: List<TvChannelsOrderedDTO>) {
        // Решение о выборе канала при восстановлении маршрута.
        val decision: Any? = if (pendingRestore) {
            // Decision table while a restore is pending. If the route's channel id is in the list,
            // the result is Restore. If the favourites sort is requested and the list still has a
            // non-favourite, it is KEEP, waiting for the favourites-only list. An empty list gives
            // CLEAR when something is selected and KEEP otherwise. Otherwise the first channel is
            // opened unless it is already the selection.
            val selectedId = getSelectedChannelId()
            val expectedId = route.selectedChannelId
            if (expectedId != null && channels.any { it.channel.id == expectedId }) {
                SelectionRestore
            } else if (route.applyFavouritesSort && channels.any { it.channel.favourite != 1 }) {
                SelectionMarker.KEEP
            } else {
                val first = channels.firstOrNull()
                if (first == null) {
                    if (selectedId != null) SelectionMarker.CLEAR else SelectionMarker.KEEP
                } else {
                    val firstId = first.channel.id
                    // Example: the list starts with id 4 and id 4 is previewed, so the result is
                    // KEEP. With id 9 previewed, or with a first channel that has no id, the first
                    // channel is opened.
                    if (firstId == null || firstId != selectedId) SelectionOpen(first) else SelectionMarker.KEEP
                }
            }
        } else {
            null
        }

        // -2 — прокрутить к выбранному каналу, -1 — не прокручивать.
        val position = if (decision is SelectionRestore) {
            // Gives -1 when the id is missing, and scrollToChannel ignores -1; the any() check
            // above makes that case unreachable for a Restore decision.
            channels.indexOfFirst { it.channel.id == route.selectedChannelId }
        } else if (scrollToSelected) {
            -2
        } else {
            -1
        }
        // The flag is cleared on every emission, so only the first list after a sort change
        // scrolls to the selection.
        scrollToSelected = false

        // Scrolling runs in the submit callback, so the positions it uses belong to the new list
        // rather than the old one.
        channelAdapter.submitItems(channels, Runnable { scrollToChannel(position) })

        when (decision) {
            // Only a successful Restore ends the pending state; KEEP, CLEAR and Open leave it set,
            // so later emissions and onResume evaluate the decision again.
            SelectionRestore -> pendingRestore = false
            is SelectionOpen -> if (viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                logDebug("MobileNewUiTv: Р8 — выбран канал ${decision.channel.channel.id} при открытии")
                playChannel(decision.channel)
            } else {
                logDebug("MobileNewUiTv: Р8 отложен — экран не на переднем плане")
            }
            SelectionMarker.CLEAR -> viewModel.resetPreview()
        }
    }

    /**
     * Switches the running preview when one is already shown and starts a new one otherwise.
     */
    private fun playChannel(channel: TvChannelsOrderedDTO) {
        if (viewModel.previewStateFlow.value is ChannelRoute) {
            viewModel.previewChannel(channel)
        } else {
            viewModel.openChannel(channel)
        }
    }

    /**
     * Handles the two codes from onChannelsLoaded: -2 resolves to the selected channel's adapter
     * position, and -1 or any out-of-range value leaves the scroll alone.
     */
    private fun scrollToChannel(position: Int) {
        var target = position
        if (target == -2) {
            // Ищем выбранный канал по ID.
            target = getSelectedChannelId()?.let { id -> channelAdapter.positionOf(id).takeIf { it >= 0 } ?: 0 } ?: 0
        }
        // The bounds check also covers an empty adapter, where even 0 is skipped.
        if (target >= 0 && target < channelAdapter.itemCount) {
            channelLayout.scrollToPosition(target)
        }
    }

    // ===== Первичная настройка (выполняется один раз при onViewCreated) =====

    private fun bindViews(root: View) {
        previewPanel = root.findViewById(R.id.m_tv_preview_panel)
        previewContainer = root.findViewById(R.id.m_tv_preview_container)
        previewView = root.findViewById(R.id.m_tv_preview)
        previewStub = root.findViewById(R.id.m_tv_preview_stub)
        infoTitle = root.findViewById(R.id.m_tv_info_title)
        infoAdult = root.findViewById(R.id.m_tv_info_adult)
        infoDescription = root.findViewById(R.id.m_tv_info_description)
        archiveButton = root.findViewById(R.id.m_tv_archive_button)
        channelList = root.findViewById(R.id.m_tv_channels)
        epgList = root.findViewById(R.id.m_tv_epg)
        favoritesEmpty = root.findViewById(R.id.m_tv_favorites_empty)
        viewModeValue = root.findViewById(R.id.m_tv_view_mode_value)
        sortValue = root.findViewById(R.id.m_tv_sort_value)
        categoriesValue = root.findViewById(R.id.m_tv_categories_value)
        favoriteIcon = root.findViewById(R.id.m_tv_favorite_icon)
        overlayDim = root.findViewById(R.id.m_tv_overlay_dim)
        sortPanel = root.findViewById(R.id.m_tv_sort_panel)
        categoriesPanel = root.findViewById(R.id.m_tv_categories_panel)
        categoriesListView = root.findViewById(R.id.m_tv_categories_list)
    }

    /**
     * Called once per view; the player itself is attached later by the previewPlayerFlow
     * collector.
     */
    private fun setupSurface() {
        // Превью без контроллера, индикатора буферизации и обложки.
        previewView.useController = false
        // Clears the last frame when the player resets, so switching channels does not leave the
        // old picture on screen.
        previewView.setKeepContentOnPlayerReset(false)
        previewView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        previewView.setUseArtwork(false)
        previewView.setDefaultArtwork(null)
    }

    private fun setupLists() {
        channelAdapter = TvChannelAdapter(::onChannelTap, ::onChannelLongClick)
        channelAdapter.onChannelSelectCallback = { playChannel(it) }
        channelAdapter.requestProgramFor = viewModel::requestProgramFor
        channelAdapter.releaseProgramFor = viewModel::releaseProgramFor
        // Grid is the default when the setting has never been stored.
        val isGrid = settingsStorage.getBoolean("tv_view_mode_grid", true)
        channelAdapter.isGridLayout = isGrid
        // When the layout manager invokes this callback, every card is rebound so that each card
        // re-renders against the new layout.
        channelLayout = ChannelLayoutManager(
            requireContext(),
            resources.getDimensionPixelSize(R.dimen.mobile_newui_tv_card_min_width),
            { channelAdapter.notifyItemRangeChanged(0, channelAdapter.itemCount) },
        )
        channelList.layoutManager = channelLayout
        channelList.adapter = channelAdapter
        viewModeValue.text = getString(
            if (isGrid) R.string.newui_tv_view_grid else R.string.newui_tv_view_list,
        )

        // Confirming a programme goes to onEpgProgramOk, which opens it from the archive for the
        // selected channel.
        epgAdapter = EpgListAdapter(::onEpgProgramOk)
        epgList.adapter = epgAdapter
    }

    /**
     * Wires the view-mode, sort, category, favourite, full-screen and archive buttons, and
     * relayouts the root when the preview panel changes size.
     */
    private fun setupButtons(root: View) {
        root.findViewById<View>(R.id.m_tv_view_mode_button).setOnClickListener {
            // Changes only the adapter and its label; the stored grid setting read in setupLists
            // is not written here.
            val isGrid = !channelAdapter.isGridLayout
            channelAdapter.isGridLayout = isGrid
            viewModeValue.text = getString(
                if (isGrid) R.string.newui_tv_view_grid else R.string.newui_tv_view_list,
            )
        }
        root.findViewById<View>(R.id.m_tv_sort_button).setOnClickListener { showPanel(sortPanel) }
        root.findViewById<View>(R.id.m_tv_categories_button).setOnClickListener { showPanel(categoriesPanel) }
        root.findViewById<View>(R.id.m_tv_favorite_button).setOnClickListener {
            // Always sets the favourites sort rather than toggling it, so a second press leaves
            // the list unchanged.
            viewModel.setSortType(
                TvSortType.FAVOURITES,
            )
        }
        // Only a real change of width or height triggers a relayout, and it is posted because this
        // listener runs during a layout pass.
        previewPanel.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                root.post { root.requestLayout() }
            }
        }
        root.findViewById<View>(R.id.m_tv_fullscreen_button).setOnClickListener {
            // Nothing happens when no channel is selected or previewed.
            getSelectedChannel()?.let(::openFullScreen)
        }
        archiveButton.setOnClickListener { getSelectedChannel()?.let(::playArchive) }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setupPanels(root: View) {
        // Sort options are keyed by enum ordinal, and their list never changes, so it is filled
        // once here.
        sortAdapter = OptionAdapter(
            { it.ordinal },
            { it.getTitle(requireContext()) },
            ::onSortPicked,
        )
        sortAdapter.items = TvSortType.entries
        sortAdapter.notifyDataSetChanged()
        root.findViewById<RecyclerView>(R.id.m_tv_sort_list).adapter = sortAdapter

        // Categories arrive later through updateCategories; a genre without a title is shown as an
        // empty string.
        categoriesAdapter = OptionAdapter(
            { it.getId() },
            { it.title ?: "" },
            ::onCategoryPicked,
        )
        categoriesListView.adapter = categoriesAdapter

        // Tapping the dim area closes whichever panel is open, just like the back handler.
        overlayDim.setOnClickListener { closeOpenPanel() }
    }

    // ===== Наблюдение потоков VM =====

    private fun observeViewModel() {
        // Every collector lives in the view's lifecycle scope, so it is cancelled with the view
        // and started again for a new view.
        val scope = viewLifecycleOwner.lifecycleScope
        scope.launch {
            viewModel.selectedChannelFlow.collect { onSelectedChannel(it) }
        }
        val owner = viewLifecycleOwner
        scope.launch {
            // Only the player binding is limited to STARTED, so the surface is released while
            // stopped and reattached when started.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.previewPlayerFlow.collect { preview ->
                    previewView.keepScreenOn = preview != null
                    // The identity check skips reassigning the same player, which would otherwise
                    // rebind the surface on every emission.
                    if (previewView.player !== preview) previewView.player = preview
                }
            }
        }
        // A sort emission sets scrollToSelected; it has to arrive before the reordered list for
        // that list to scroll to the selection.
        scope.launch {
            viewModel.sortTypeFlow.collect { applySort(it) }
        }
        scope.launch {
            viewModel.categoriesFlow.collect { updateCategories(it) }
        }
        scope.launch {
            viewModel.visibleChannelsFlow.collect { onChannelsLoaded(it) }
        }
        scope.launch {
            viewModel.epgFlow.collect { updateEpg(it) }
        }
        scope.launch {
            viewModel.favouritesEmptyFlow.collect { favoritesEmpty.isVisible = it }
        }
        scope.launch {
            viewModel.isFavouriteFlow.collect { favoriteIcon.isActivated = it }
        }
        scope.launch {
            viewModel.previewMessageFlow.collect { message ->
                previewStub.text = message.orEmpty()
                previewStub.isVisible = message != null
            }
        }
        scope.launch {
            // The video area is shown only while a concrete channel route is previewed, not while
            // the route is pending or empty.
            viewModel.previewStateFlow.collect { previewContainer.isVisible = it is ChannelRoute }
        }
    }

    /**
     * Started after enterScreen, as the last step of onViewCreated, and bound to the view's
     * lifecycle like the other collectors.
     */
    private fun setupDescriptionTicker() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.descriptionFlow.collect { updateDescription(it) }
        }
    }

    // ===== Обработчики =====

    private fun onChannelTap(channel: TvChannelsOrderedDTO) {
        // A tap on the channel already previewed opens full screen; any other tap only switches
        // the preview. A channel with no id never counts as the current one.
        val channelId = channel.channel.id
        if (channelId != null && channelId == getSelectedChannelId()) {
            openFullScreen(channel)
        } else {
            playChannel(channel)
        }
    }

    private fun onChannelLongClick(channel: TvChannelsOrderedDTO) {
        openFullScreen(channel)
    }

    private fun onSortPicked(sortType: TvSortType) {
        closeOpenPanel()
        viewModel.setSortType(sortType)
    }

    /**
     * Enters the picked genre with no target channel, so the new list follows the view model's own
     * selection logic.
     */
    private fun onCategoryPicked(genre: GenreDTO) {
        closeOpenPanel()
        viewModel.enterScreen(null, genre.getId(), genre.title ?: "")
    }

    /**
     * Clearing the channel empties the title and hides both the adult badge and the archive
     * button.
     */
    private fun onSelectedChannel(channel: TvChannelsOrderedDTO?) {
        infoTitle.text = channel?.let(::getChannelName).orEmpty()
        infoAdult.isVisible = channel != null && isAdultChannel(channel.channel)
        updateArchiveVisibility(channel)
    }

    /**
     * Sets the flag that the next onChannelsLoaded consumes to scroll to the selected channel.
     */
    private fun applySort(sortType: TvSortType) {
        sortValue.text = sortType.getTitle(requireContext())
        scrollToSelected = true
    }

    private fun updateCategories(categories: List<GenreDTO>) {
        val selected = categories.find { it.getId() == viewModel.categoryId }
        // Label fallback: the matching genre's title, then the view model's genre name, then the
        // all-genres string; blank values are skipped at each step.
        categoriesValue.text = selected?.getTitle()?.takeIf { it.isNotBlank() }
            ?: viewModel.selectedGenreName.takeIf { it.isNotBlank() } ?: getString(R.string.newui_tv_all_genres)
        categoriesAdapter.submit(categories)
        categoriesAdapter.selectItemById(viewModel.categoryId)
    }

    private fun onEpgProgramOk(program: TvShowDTO) {
        getSelectedChannel()?.let { openArchiveProgram(it, program) }
    }

    /**
     * The archive needs both a concrete previewed route and a non-empty archive URL template; a
     * channel known only from selectedChannelFlow is not enough.
     */
    private fun updateArchiveVisibility(channel: TvChannelsOrderedDTO?) {
        val canShowArchive = channel != null && getSelectedChannelId() != null &&
            !channel.channel.archiveInfo?.urlEpg.isNullOrEmpty()
        archiveButton.isVisible = canShowArchive
    }

    private fun updateEpg(update: EpgUpdate?) {
        // The selection is read at the moment the update arrives, so a late update for another
        // channel empties the list instead of showing that channel's programme.
        val selectedChannelId = viewModel.selectedChannelFlow.value?.channel?.id
        // Программа показывается только для выбранного канала.
        val shows: List<TvShowDTO> =
            if (update != null && selectedChannelId != null && update.channelId == selectedChannelId) {
                update.shows ?: emptyList()
            } else {
                emptyList()
            }
        epgAdapter.submitItems(
            shows,
            Runnable {
                // Jumps to the top only for a real, non-empty programme, so clearing the list does
                // not scroll.
                if (update != null && shows.isNotEmpty()) epgList.scrollToPosition(0)
            },
        )
    }

    /**
     * An empty list hides the block entirely, while a non-empty list that formatDescription cannot
     * turn into text shows the no-description placeholder.
     */
    private fun updateDescription(list: List<TvShowDTO>) {
        if (list.isEmpty()) {
            infoDescription.text = ""
            infoDescription.isVisible = false
            return
        }
        infoDescription.text = formatDescription(list) ?: getString(R.string.newui_tv_no_description)
        infoDescription.isVisible = true
    }

    // ===== Воспроизведение / архив =====

    private fun openArchiveProgram(channel: TvChannelsOrderedDTO, program: TvShowDTO) {
        // Does nothing when the channel has no archive template or the activity is not an
        // ArchiveHost.
        val urlEpg = channel.channel.archiveInfo?.urlEpg ?: return
        val start = program.start
        val end = program.end
        // Без корректного конца передачи берём час.
        val duration = if (end > start) end - start else 3600L
        val host = activity as? ArchiveHost ?: return
        // The template holds the literal placeholders ${start} and ${duration}; both are replaced
        // with decimal numbers.
        val url = urlEpg.replace("\${start}", start.toString()).replace("\${duration}", duration.toString())
        host.openArchive(
            ArchivePlayback(
                url,
                start,
                start + duration,
                getChannelName(channel),
                program.title,
                channel.channel.id ?: 1,
                start,
                channel.channel.displayNumber ?: channel.orderNumber,
                isAdult = isAdultChannel(channel.channel),
            ),
        )
    }

    /**
     * Saves the selection to the shared preferences read in onViewCreated, sets the leaving flag
     * and clears the pending preview, then asks the activity to open the player.
     */
    private fun openPlayer(channel: TvChannelsOrderedDTO, afterPassword: Boolean) {
        val genreId = viewModel.categoryId
        // A channel not found in the visible list gives -1, which becomes index 0, and then
        // display number 1 when the channel has none.
        val index = viewModel.visibleChannelsFlow.value
            .indexOfFirst { it.channel.id == channel.channel.id }
            .coerceAtLeast(0)
        val sortType = viewModel.sortTypeFlow.value
        requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE).edit()
            .putInt("saved_channel_index_genre_$genreId", index)
            .putInt("saved_channel_id", channel.channel.id ?: -1)
            .putInt("current_genre_id", genreId)
            .putInt("current_sort_value", sortType.ordinal)
            .putBoolean("current_dial_by_position", false)
            .putBoolean("current_favourites_in_genre", false)
            .apply()
        val details = channel.channel
        // An adult session is started only when the player is opened after the password was
        // accepted, and only for an adult channel.
        if (afterPassword && isAdultChannel(details)) {
            settingsStorage.startAdultSession()
        }
        viewModel.isLeavingToPlayer = true
        viewModel.pendingPreviewChannel = null
        (activity as? ArchiveHost)?.openPlayer(
            PlayerTarget(
                details.streamUrl ?: "",
                emptyList(),
                getChannelName(channel),
                genreId,
                sortType.ordinal,
                details.archiveInfo?.urlEpg,
                details.id ?: 1,
                isAdultChannel(details),
                details.favourite == 1,
                details.displayNumber ?: (index + 1),
            ),
        )
    }

    /**
     * Locked adult channels go through the password dialog first, and the preview is stopped and
     * the player opened only from its callback; unlocked channels do this straight away.
     */
    private fun openFullScreen(channel: TvChannelsOrderedDTO) {
        if (isAdultLocked(channel.channel, settingsStorage.isAdultSessionActive())) {
            showPasswordDialog {
                viewModel.stopAndReset()
                openPlayer(channel, true)
            }
            return
        }
        viewModel.stopAndReset()
        openPlayer(channel, false)
    }

    /**
     * Unlike openArchiveProgram, this goes to MainActivity.playUrl with a URL built from the
     * archive template, and an empty template cancels it.
     */
    private fun playArchive(channel: TvChannelsOrderedDTO) {
        val archiveEpg = channel.channel.archiveInfo?.urlEpg?.takeIf { it.isNotEmpty() } ?: run {
            logDebug("MobileNewUiTv: «Архив» на канале без архива — переход отменён")
            return
        }
        viewModel.stopAndReset()
        (activity as? MainActivity)?.playUrl(
            PlaybackUrlBuilder.build(
                getChannelName(channel),
                channel.channel.id ?: 1,
                archiveEpg,
            ),
            true,
        )
    }

    /**
     * The number falls back to the channel's order number when it has no display number.
     */
    private fun getChannelName(channel: TvChannelsOrderedDTO): String {
        // Без имени канала показываем его номер.
        return channel.channel.name?.takeIf { it.isNotBlank() }
            ?: getString(R.string.newui_tv_channel_number, channel.channel.displayNumber ?: channel.orderNumber)
    }

    /**
     * Falls back to looking the previewed route's id up in the channel list when the view model
     * has no selected channel.
     */
    private fun getSelectedChannel(): TvChannelsOrderedDTO? =
        viewModel.selectedChannelFlow.value
            ?: (viewModel.previewStateFlow.value as? ChannelRoute)?.let { viewModel.findChannelById(it.channelId) }

    /**
     * Only a concrete ChannelRoute counts, so a pending or empty preview means nothing is
     * selected.
     */
    private fun getSelectedChannelId(): Int? =
        (viewModel.previewStateFlow.value as? ChannelRoute)?.channelId

    // ===== Панели, диалоги =====

    private fun showPanel(panel: View) {
        sortPanel.isVisible = panel === sortPanel
        categoriesPanel.isVisible = panel === categoriesPanel
        overlayDim.isVisible = true
    }

    /**
     * Returns false when no panel is open, so the back press is not consumed; otherwise it closes
     * one panel and returns true. If both panels are visible, the sort panel is closed first.
     */
    private fun closeOpenPanel(): Boolean {
        val sortOpen = sortPanel.isVisible
        val categoriesOpen = categoriesPanel.isVisible
        val panel = when {
            sortOpen -> Panel.SORT
            categoriesOpen -> Panel.CATEGORIES
            else -> null
        } ?: return false
        when (panel) {
            Panel.SORT -> sortPanel.isVisible = false
            Panel.CATEGORIES -> categoriesPanel.isVisible = false
        }
        overlayDim.isVisible = false
        return true
    }

    /**
     * Dismisses the password dialog and the card menu by tag; tags that are not found are skipped.
     */
    private fun dismissDialogs() {
        listOf("PasswordFragmentTag", "NewUiCardMenuDialog").forEach { tag ->
            (parentFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismiss()
        }
    }

    private fun showPasswordDialog(onUnlocked: (Boolean) -> Unit) {
        // Ignores the request while a password dialog is already showing, so repeated taps cannot
        // stack dialogs.
        if (parentFragmentManager.findFragmentByTag("PasswordFragmentTag") != null) return
        val dialog = NewUiAdultPasswordDialogFragment()
        // The result is dropped when the fragment is no longer added, so the player is not opened
        // from a detached screen.
        dialog.onPasswordAccepted = { accepted -> if (isAdded) onUnlocked(accepted) }
        dialog.show(parentFragmentManager, "PasswordFragmentTag")
    }

    companion object {
        /**
         * Matches the genre id that onViewCreated falls back to when no genre argument is given.
         */
        const val DEFAULT_GENRE_ID = 0
    }
}
