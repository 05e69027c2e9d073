/*
 * Runs the TV channels screen. It shows either a channel grid or list (mode A, with a preview
 * player, EPG and programme info) or rows of channel cards (mode B), beside a side rail and a top
 * bar with sort, categories, favourites, archive and view chips. onViewCreated binds the views,
 * builds the adapters and focus routing, starts the view-model collectors and then enters the
 * screen from the fragment arguments. Confirming a card goes through onRowsCardOk, which asks for
 * the adult password when needed, and then playChannel. playChannel writes the selection to shared
 * preferences and hands a PlaybackTarget to the host activity. Digit keys reach the view model
 * only between claimGlobalKeys in onResume and releaseGlobalKeys in onDestroyView.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvChannelsOrderedDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.framework.util.player.PlayerScreen
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.NavigationTarget
import com.ixvoro.iptv.presentation.activities.PlaybackTarget
import com.ixvoro.iptv.presentation.newui.common.ChannelActionsDialog
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import filters.VideotekaFilter
import homerows.HomeRowTarget
import input.KeyListener
import java.util.Date
import javax.inject.Inject
import keys.KeyRouting
import kotlinx.coroutines.delay
import dagger.hilt.android.EntryPointAccessors
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import event.DigitKeyEvent
import event.GlobalKeyEvent
import settings.SettingsDialogsEntryPoint
import tvstate.NumberJumpFound
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import navigation.ArchiveRequest
import playerviews.PlayerUtils
import settings.SettingsStorage
import tvscreen.EpgListAdapter
import tvscreen.EpgUtils
import tvscreen.NewUiTvCategoriesAdapter
import tvscreen.PanelMode
import tvscreen.RowsAdapter
import tvscreen.StateListener

/**
 * Also implements KeyRouting and KeyListener. Only onKeyDown of those is overridden here, and it
 * uses Enter or D-pad centre to run a dialled channel search at once.
 */
@AndroidEntryPoint
class NewUiTvFragment : Fragment(), KeyRouting, KeyListener {

    /**
     * The activity is wrapped in lazy, so requireActivity runs only when the factory reads it, not
     * while the field is initialised before the fragment is attached.
     */
    private val viewModel: NewUiTvViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    /**
     * Filled in onAttach. Every later use casts it to AuthDataStore to read view and adult-session
     * flags.
     */
    @Inject
    lateinit var settingsStorage: SettingsStorage

    /**
     * Its router sends a LEFT move that starts inside listGrid to the rail. Every other move gets
     * null from it.
     */
    private lateinit var contentRouter: NewUiTvFocusRouterLayout

    private lateinit var rail: NewUiRailView
    private lateinit var topBar: View
    private lateinit var sortButton: View
    private lateinit var sortValue: TextView
    private lateinit var favoriteButton: View
    private lateinit var favoriteIcon: ImageView
    /**
     * Categories chip and its label. They stay null when the sort button's parent is not a
     * ViewGroup, so every use goes through a safe call and the label update becomes a no-op.
     */
    private var categoriesChip: View? = null
    private var categoriesChipText: TextView? = null
    /**
     * View-mode chip and its label. They are null under the same condition, beside the archive
     * button.
     */
    private var viewChip: View? = null
    private var viewChipText: TextView? = null
    /**
     * True when the categories panel was opened from the top chip and false when it was opened by
     * reselecting TV on the rail. It picks where focus goes when the panel is left.
     */
    private var categoriesOpenedFromTv = false
    private lateinit var archiveButton: View
    private lateinit var clock: TextView

    private lateinit var listGrid: NewUiTvChannelListGridView
    private lateinit var stateOverlay: View
    private lateinit var infoCategory: TextView
    private lateinit var infoAdult: View
    private lateinit var infoTitle: TextView
    private lateinit var infoDescription: TextView
    private lateinit var epgGrid: VerticalGridView

    private lateinit var previewView: PlayerView
    private lateinit var previewStub: TextView
    private lateinit var rowsGrid: NewUiTvRowsGridView
    private lateinit var favoritesEmpty: TextView
    private lateinit var digitIndicator: TextView

    private lateinit var categoriesPanel: NewUiTvOverlayPanel
    private lateinit var categoriesGrid: VerticalGridView
    private lateinit var sortPanel: NewUiTvOverlayPanel
    private lateinit var sortGrid: VerticalGridView
    private lateinit var overlayDim: View

    private lateinit var listAdapter: ChannelListAdapter
    private lateinit var rowsAdapter: RowsAdapter
    private lateinit var epgAdapter: EpgListAdapter
    private lateinit var sortAdapter: SortAdapter
    private lateinit var categoriesAdapter: NewUiTvCategoriesAdapter

    /**
     * Keeps the exact handler given to MainActivity, so releaseGlobalKeys can compare by identity
     * and clear only its own handler.
     */
    private var keyHandler: ((GlobalKeyEvent) -> Boolean)? = null
    /**
     * Set to LIST_A when the channel list selects a child and to BROADCAST_B when focus enters
     * rowsGrid. Reset to NONE with the view. focusRows previews a channel only in BROADCAST_B.
     */
    private var shownState = ShownState.NONE
    private var pendingRowId: Int? = null
    private var stateListener: StateListener? = null
    private var pendingFocus = false
    /**
     * Channel whose EPG last had its current programme auto-selected. A different channel id makes
     * syncEpgSelection select again.
     */
    private var lastEpgChannelId: Int? = null
    private var pendingSelectionId: Int? = null
    /**
     * Stored so onDestroyView can remove the same listener instance from the tree observer.
     */
    private var focusChangeListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    /** Что сейчас показано: список каналов (А) или трансляция (Б). */
    enum class ShownState { NONE, LIST_A, BROADCAST_B }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // No annotation processing runs: the settings store comes from the application component.
        settingsStorage = EntryPointAccessors.fromApplication(context, SettingsDialogsEntryPoint::class.java).settingsStorage()
    }

    /** MainActivity's global keys: digits dial a channel number. */
    private fun onGlobalKey(event: GlobalKeyEvent): Boolean = when (event) {
        is DigitKeyEvent -> {
            // Each digit is handed to the view model, which builds the dialled number. Returning
            // true consumes the key.
            viewModel.onDigit(event.digit)
            true
        }
        else -> false
    }

    /** Card programmes, the sort button's label, and a dialled channel selected in the list. */
    private fun observeListExtras() {
        // These collectors live in the view lifecycle scope. They run for the whole life of the
        // view, not only while started, and stop when the view is destroyed.
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            viewModel.programs.collect { programs -> listAdapter.programs = programs }
        }
        owner.lifecycleScope.launch {
            viewModel.sortTypeFlow.collect { sort -> sortValue.text = sort.label }
        }
        owner.lifecycleScope.launch {
            // Only a found jump moves the list, and only while listGrid is visible. In rows mode
            // the result is ignored here. result.index is used directly as the list position.
            viewModel.searchResult.collect { result ->
                if (result is NumberJumpFound && listGrid.isVisible) {
                    listGrid.selectedPosition = result.index
                    listGrid.requestFocus()
                }
            }
        }
    }

    // The screen's actions under the names its callback classes call.

    @JvmName("callbacksViewModel")
    fun getViewModel(): NewUiTvViewModel = viewModel

    /** A dialled number is pending: it is dropped and the key that asked is consumed. */
    fun clearSearch(): Boolean {
        // Returns false when nothing is dialled, so the caller can still handle the key. Otherwise
        // the delayed search job is cancelled and dropped before the input is cleared.
        if (viewModel.searchQuery.value.isEmpty()) return false
        viewModel.searchJob?.cancel()
        viewModel.searchJob = null
        viewModel.searchInput.value = ""
        return true
    }

    fun showPasswordDialog(onResult: (Boolean) -> Unit) = showAdultPassword(onResult)

    fun onArchiveClicked(channel: TvChannelsOrderedDTO) = openArchive(channel)

    fun showChannelActions(channel: TvChannelsOrderedDTO) = onChannelLongClick(channel)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.newui_tv_fragment, container, false)

    /**
     * Order matters. Views and adapters are bound first, then the listeners, then the collectors,
     * and only then is enterScreen called, so the first emissions find adapters ready. Initial
     * focus is decided last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        contentRouter = view.findViewById(R.id.newui_tv_content)

        rail = view.findViewById(R.id.newuiRail)
        topBar = view.findViewById(R.id.newui_tv_top_bar)
        sortButton = view.findViewById(R.id.newui_top_bar_sort_button)
        sortValue = view.findViewById(R.id.newui_top_bar_sort_value)
        favoriteButton = view.findViewById(R.id.newui_top_bar_favorite_button)
        favoriteIcon = view.findViewById(R.id.newui_top_bar_favorite_icon)
        archiveButton = view.findViewById(R.id.newui_top_bar_archive_button)
        clock = view.findViewById(R.id.newui_top_bar_clock)
        // Чипс «Категории» вставляется сразу после кнопки сортировки
        val sortParent = sortButton.parent as? ViewGroup
        // Without a ViewGroup parent no chip is created. The screen keeps working, categories then
        // open only from the rail, and the panel exits to the sort button.
        if (sortParent == null) {
            AppLogger.log("NewUiTv: верхняя панель не ViewGroup — чипс «Категории» не вставлен")
        } else {
            val chip = layoutInflater.inflate(R.layout.newui_tv_top_chip_categories, sortParent, false)
            // Inserted at the index right after the sort button, so it sits next to it in the same
            // bar.
            sortParent.addView(chip, sortParent.indexOfChild(sortButton) + 1)
            categoriesChip = chip
            categoriesChipText = chip.findViewById(R.id.newui_tv_top_chip_categories_label)
        }
        // Чипс «Вид» вставляется сразу после кнопки архива
        val archiveParent = archiveButton.parent as? ViewGroup
        if (archiveParent == null) {
            AppLogger.log("NewUiTv: верхняя панель не ViewGroup — чипс «Вид» не вставлен")
        } else {
            val chip = layoutInflater.inflate(R.layout.newui_tv_top_chip_view, archiveParent, false)
            archiveParent.addView(chip, archiveParent.indexOfChild(archiveButton) + 1)
            viewChip = chip
            viewChipText = chip.findViewById(R.id.newui_tv_top_chip_view_label)
        }
        listGrid = view.findViewById(R.id.newui_tv_list)
        // The grid does not save or restore its own selection through the framework. Its position
        // comes from the view model, through jumps and focus requests.
        listGrid.isSaveEnabled = false
        stateOverlay = view.findViewById(R.id.newui_tv_state_b)
        infoCategory = view.findViewById(R.id.newui_tv_info_category)
        infoAdult = view.findViewById(R.id.newui_tv_info_adult)
        infoTitle = view.findViewById(R.id.newui_tv_info_title)
        infoDescription = view.findViewById(R.id.newui_tv_info_description)
        epgGrid = view.findViewById(R.id.newui_tv_epg)
        val previewContainer = view.findViewById<FrameLayout>(R.id.newui_tv_preview_container)
        previewView = PlayerUtils.bindPreview(
            view.findViewById(R.id.newui_tv_preview),
            PlayerScreen.PREVIEW_NEWUI,
            true
        )
        previewStub = view.findViewById(R.id.newui_tv_preview_stub)
        rowsGrid = view.findViewById(R.id.newui_tv_rows)
        // The rows grid skips framework state restore for the same reason. focusRows sets its
        // position.
        rowsGrid.isSaveEnabled = false
        favoritesEmpty = view.findViewById(R.id.newui_tv_favorites_empty)
        digitIndicator = view.findViewById(R.id.newui_tv_digit_indicator)

        categoriesPanel = view.findViewById(R.id.newui_tv_categories_panel)
        categoriesGrid = view.findViewById(R.id.newui_tv_categories_grid)
        sortPanel = view.findViewById(R.id.newui_tv_sort_panel)
        sortGrid = view.findViewById(R.id.newui_tv_sort_grid)
        overlayDim = view.findViewById(R.id.newui_tv_overlay_dim)

        // Превью без контроллера, индикатора буферизации и обложки
        previewView.useController = false
        previewView.setKeepContentOnPlayerReset(false)
        previewView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        previewView.setUseArtwork(false)
        previewView.setDefaultArtwork(null)

        // Список EPG только показывает передачи, фокус не получает
        epgGrid.isFocusable = false
        epgGrid.isFocusableInTouchMode = false

        // Confirming a list card passes a null rowId, so playChannel falls back to the index in
        // the active channel list. A long press opens the channel actions dialog. A focused card
        // tells the view model the channel is settling.
        listAdapter = ChannelListAdapter({ channel -> onRowsCardOk(channel, null) }, ::onChannelLongClick)
        listAdapter.onChannelFocused = { channel -> viewModel.onChannelSettling(channel) }
        // The adapter asks for and releases programme data per card. The results come back through
        // viewModel.programs, collected in observeListExtras.
        listAdapter.requestProgram = viewModel::requestProgramFor
        listAdapter.releaseProgram = viewModel::releaseProgramFor
        // Вид списка хранится в настройках (по умолчанию — сетка)
        val useGrid = (settingsStorage as AuthDataStore).getFlag("tv_view_mode_grid", true)
        listAdapter.isGrid = useGrid
        // Grid means 4 columns and list means 1. Both columnCount and setNumColumns are set, and
        // the view chip click sets the same pair when the mode is toggled.
        val columns = if (useGrid) 4 else 1
        listGrid.columnCount = columns
        listGrid.setNumColumns(columns)
        viewChipText?.text = getString(if (useGrid) R.string.newui_tv_view_grid else R.string.newui_tv_view_list)
        listGrid.adapter = listAdapter
        // Any selection change inside the channel list marks the screen as showing state A.
        listGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int
            ) {
                shownState = ShownState.LIST_A
            }
        })

        // Confirming a row card passes its row id, so playChannel can store the card's position
        // inside that row.
        rowsAdapter = RowsAdapter(
            { channel, rowId -> onRowsCardOk(channel, rowId) },
            viewModel::onChannelSettling,
            ::onChannelLongClick,
        )
        rowsGrid.adapter = rowsAdapter
        // Supplies the sort button as the rows grid's top-edge target.
        rowsGrid.setTopEdgeResolver { sortButton }

        // A click on a programme opens it as catch-up for the channel being previewed. With no
        // previewed channel the click does nothing.
        epgAdapter = EpgListAdapter { show: TvShowDTO ->
            viewModel.previewedChannel.value?.let { playCatchup(it, show) }
        }
        epgGrid.adapter = epgAdapter

        sortAdapter = SortAdapter(::onSortPicked)
        sortGrid.adapter = sortAdapter

        // The panel is hidden before the category is applied. syncCategoryLabel then reads the
        // adapter's list to label the chip with the new category.
        categoriesAdapter = NewUiTvCategoriesAdapter { genre: GenreDTO ->
            categoriesPanel.visibility = View.GONE
            viewModel.applyCategory(genre.id, genre.title.orEmpty())
            syncCategoryLabel()
            // The closed panel held the focus: it goes to the channels (the sort button while the
            // list cannot take it).
            if (!listGrid.requestFocus()) sortButton.requestFocus()
        }
        categoriesGrid.adapter = categoriesAdapter

        // Opening the sort panel goes through its visibility listener, which dims the content.
        sortButton.setOnClickListener {
            sortPanel.visibility = View.VISIBLE
            sortGrid.requestFocus()
        }
        categoriesChip?.setOnClickListener { openCategories(true) }
        // Toggles between FAVOURITES and NUMBER. Any other current sort switches to FAVOURITES.
        favoriteButton.setOnClickListener {
            viewModel.setSortType(
                if (viewModel.sortTypeFlow.value == TvSortType.FAVOURITES) TvSortType.NUMBER else TvSortType.FAVOURITES
            )
        }
        // The archive opens for the previewed channel. With no preview the press does nothing.
        archiveButton.setOnClickListener {
            viewModel.previewedChannel.value?.let { openArchive(it) }
        }
        // Flips between grid and list for this view only. The same column pair and label update as
        // at start-up keep adapter and grid consistent.
        viewChip?.setOnClickListener {
            val grid = !listAdapter.isGrid
            listAdapter.isGrid = grid
            val newColumns = if (grid) 4 else 1
            listGrid.columnCount = newColumns
            listGrid.setNumColumns(newColumns)
            viewChipText?.text = getString(if (grid) R.string.newui_tv_view_grid else R.string.newui_tv_view_list)
        }

        rail.setActiveType(StartupMenuItemType.TV)
        rail.setOnItemSelected(::onRailItemSelected)
        // Повторный выбор «Телевизора» на рельсе открывает категории
        rail.setOnItemReselected { openCategories(false) }
        // Moving right from the rail lands on the sort button.
        rail.setFocusRightResolver { sortButton }

        contentRouter.setRouter { focused, direction ->
            if (direction == View.FOCUS_LEFT && isDescendant(focused as View, listGrid)) rail else null
        }

        sortPanel.setExitTarget { sortButton }
        // Exit goes to the categories chip (or the sort button if there is no chip) when opened
        // from the top bar, and to the rail when opened from the rail.
        categoriesPanel.setExitTarget { if (categoriesOpenedFromTv) categoriesChip ?: sortButton else rail }
        sortPanel.setOnVisibilityChangedListener { updateOverlayDim() }
        categoriesPanel.setOnVisibilityChangedListener { updateOverlayDim() }
        // Called once after both listeners are set, so the dim starts at the state the panels
        // already have.
        updateOverlayDim()

        // Watches the whole window: focus landing anywhere inside rowsGrid marks state B. Focus
        // leaving the rows does not reset the state.
        val listener = ViewTreeObserver.OnGlobalFocusChangeListener { _, newFocus ->
            if (newFocus != null && isDescendant(newFocus, rowsGrid)) {
                shownState = ShownState.BROADCAST_B
            }
        }
        focusChangeListener = listener
        // Added on the fragment root's observer, which onDestroyView checks is still alive before
        // removing the listener.
        this.view?.viewTreeObserver?.addOnGlobalFocusChangeListener(listener)

        // Tied to viewLifecycleOwner, so the callback is removed with the view and a recreated
        // view registers a fresh one.
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, NewUiTvBackCallback())

        setupClock()

        // Passes the channel id last stored by saveChannelSelection under the same key, or -1 when
        // none was saved.
        viewModel.applyDialInputStatus(
            requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
                .getInt("saved_channel_id", -1)
        )

        observeViewModel()
        observeListExtras()

        val args = arguments
        // Missing arguments give DEFAULT_GENRE_ID and the all-genres title.
        val genreId = args?.getInt(ARG_GENRE_ID, DEFAULT_GENRE_ID) ?: DEFAULT_GENRE_ID
        val genreName = args?.getString(ARG_GENRE_NAME) ?: getString(R.string.newui_tv_all_genres)
        // Int.MIN_VALUE marks no channel given. For example, a bundle without the key yields
        // MIN_VALUE and then null.
        val dialedChannelId = args?.getInt(ARG_CHANNEL_ID, Int.MIN_VALUE)?.takeIf { it != Int.MIN_VALUE }
        viewModel.enterScreen(dialedChannelId, genreId, genreName)
        syncCategoryLabel()
        // The favourites sort is forced only on first creation, so recreating the fragment does
        // not override a sort the user picked since.
        if (savedInstanceState == null && args?.getBoolean(ARG_APPLY_FAVOURITES) == true) {
            viewModel.setSortType(TvSortType.FAVOURITES)
        }

        // Focus is placed only if nothing in the view already holds it. In list mode with a
        // dialled channel it goes to the sort button, and in rows mode to focusDefault. Any other
        // mode leaves focus alone.
        if (!view.hasFocus()) {
            when {
                dialedChannelId != null && viewModel.panelModeFlow.value is PanelMode.ListA -> {
                    sortButton.requestFocus()
                }
                viewModel.panelModeFlow.value is PanelMode.RowsMode -> focusDefault()
            }
        }
    }

    /**
     * Reattaches the preview player, then leaves the screen if the open category is adult and the
     * adult session is no longer unlocked. The early return skips claiming keys and restoring the
     * preview.
     */
    override fun onResume() {
        super.onResume()
        if (::previewView.isInitialized) {
            PlayerUtils.reattach(previewView)
        }
        // Сессия 18+ могла истечь, пока экран был скрыт
        val genre = viewModel.selectedGenreName
        // A blank genre name skips the adult check.
        if (!genre.isBlank() &&
            VideotekaFilter.isAdultBlocked(genre, (settingsStorage as AuthDataStore).isAdultUnlocked())
        ) {
            AppLogger.log("NewUiTv: сессия 18+ истекла — выход из категории «$genre»")
            parentFragmentManager.popBackStack()
            return
        }
        claimGlobalKeys()
        rail.refreshLayout()
        // Uses elapsedRealtime, a clock that does not jump with wall-clock changes, matching
        // onStop and onPause.
        viewModel.onScreenShown(SystemClock.elapsedRealtime())
        val mode = viewModel.panelModeFlow.value
        // When returning in list mode, the preview is restored for the mode's channel. A channel
        // no longer in the data resets the preview to its placeholder instead.
        if (mode is PanelMode.ListA) {
            val channel = viewModel.findChannelById(mode.channelId)
            if (channel != null) {
                viewModel.previewChannel(channel)
            } else {
                viewModel.resetPreviewToPlaceholder()
                AppLogger.log("NewUiTv: канал ${mode.channelId} не найден при восстановлении Б после плеера — деградация в А")
            }
        }
    }

    /**
     * Computes appInBackground. Pressing Home gives true: not removing, no configuration change,
     * activity below STARTED. A rotation or closing the screen gives false.
     */
    override fun onStop() {
        val hostActivity = activity
        // Приложение ушло в фон, а не сменило конфигурацию и не закрывает экран
        val appInBackground = hostActivity != null &&
            !isRemoving &&
            !hostActivity.isChangingConfigurations &&
            !hostActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        viewModel.onScreenVisibilityChanged(SystemClock.elapsedRealtime(), appInBackground)
        super.onStop()
    }

    /**
     * Clears the dialled number and any jump result, so nothing pending survives leaving the
     * screen. It then reports the screen hidden with background false. onStop reports again with
     * its own flag.
     */
    override fun onPause() {
        viewModel.searchJob?.cancel()
        viewModel.searchJob = null
        viewModel.searchInput.value = ""
        viewModel.searchResult.value = null
        viewModel.onScreenVisibilityChanged(SystemClock.elapsedRealtime(), false)
        super.onPause()
    }

    /**
     * Releases the global keys, removes the focus listener, detaches the player from the preview
     * view and resets shownState before the view goes away.
     */
    override fun onDestroyView() {
        releaseGlobalKeys()
        focusChangeListener?.let { listener ->
            focusChangeListener = null
            // ViewTreeObserver throws when a dead observer is used, so removal happens only while
            // it is alive.
            view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalFocusChangeListener(listener)
        }
        previewView.player = null
        shownState = ShownState.NONE
        super.onDestroyView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only presses count. Releases and other keys return false so normal handling goes on.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> commitSearch()
            else -> false
        }
    }

    /**
     * Installs this screen's digit handler on MainActivity, replacing whatever handler was there,
     * and remembers it for release.
     */
    private fun claimGlobalKeys() {
        val handler: (GlobalKeyEvent) -> Boolean = ::onGlobalKey
        keyHandler = handler
        (activity as? MainActivity)?.dialogEventHandler = handler
    }

    private fun releaseGlobalKeys() {
        val main = activity as? MainActivity
        // Resets the activity handler only if it is still this fragment's, so a screen that
        // claimed the keys later keeps them.
        if (main != null && main.dialogEventHandler === keyHandler) {
            main.dialogEventHandler = { false }
        }
        keyHandler = null
    }

    /** Запускает отложенный поиск сразу; false, если строка поиска пуста. */
    private fun commitSearch(): Boolean {
        // Runs the dialled search now instead of waiting for the delayed job. An empty query
        // returns false, so Enter still reaches the focused view.
        if (viewModel.searchQuery.value.isEmpty()) return false
        viewModel.searchJob?.cancel()
        viewModel.searchJob = null
        viewModel.runSearch()
        return true
    }

    /**
     * Walks up the parent chain. It returns false when it reaches a parent that is not a View,
     * such as the window root. For example, a card inside a row grid inside rowsGrid matches on
     * the second step up.
     */
    private fun isDescendant(view: View, ancestor: View): Boolean {
        var current = view
        while (true) {
            if (current === ancestor) return true
            val parent = current.parent
            if (parent === ancestor) return true
            if (parent !is View) return false
            current = parent
        }
    }

    /**
     * Channels without an id get no dialog. The title falls back to the numbered template with the
     * channel number, or else its order number. The archive action is offered only for a non-empty
     * archive URL.
     */
    private fun onChannelLongClick(channel: TvChannelsOrderedDTO) {
        val details = channel.channel
        val channelId = details.id ?: return
        val title = details.name?.takeIf { !it.isBlank() }
            ?: getString(R.string.newui_tv_channel_fallback_title, details.number ?: channel.orderNumber)
        val hasArchive = details.archive?.url?.isNotEmpty() == true
        ChannelActionsDialog.show(
            this,
            title,
            { viewModel.addToFavourites(channelId) },
            { viewModel.removeFromFavourites(channelId) },
            hasArchive,
            { openArchive(channel) }, { viewModel.isFavourite(channelId) },
        )
    }

    /**
     * Runs after the EPG list is committed. The current programme is looked up by epoch seconds. A
     * refresh for the same channel with a valid selection keeps it.
     */
    private fun syncEpgSelection() {
        val programs = epgAdapter.currentList
        if (programs.isEmpty()) return
        val channelId = viewModel.epgState.value?.channelId
        val selected = epgGrid.selectedPosition
        // Текущая передача выбирается заново только при смене канала или невалидной позиции
        if (selected < 0 || selected >= programs.size || channelId != lastEpgChannelId) {
            val current = EpgUtils.currentIndex(System.currentTimeMillis() / 1000, programs)
            if (current >= 0) {
                epgGrid.selectedPosition = current
            }
            // Recorded even when no current programme was found, so the same channel is not
            // searched again until the position turns invalid.
            lastEpgChannelId = channelId
        }
    }

    private fun syncCategoryLabel() {
        updateCategoryLabel(categoriesAdapter.currentList)
    }

    /**
     * Dims to 0.72 while either panel is visible and to 0 otherwise. The same target returns
     * early. A running fade is cancelled before a new one so the two do not fight.
     */
    fun updateOverlayDim() {
        val targetAlpha = if (isOverlayOpen()) 0.72f else 0f
        if (overlayDim.alpha == targetAlpha) return
        overlayDim.animate().cancel()
        overlayDim.animate().alpha(targetAlpha).setDuration(180L).start()
    }

    fun isOverlayOpen(): Boolean =
        sortPanel.visibility == View.VISIBLE || categoriesPanel.visibility == View.VISIBLE

    fun updateCategoryLabel(items: List<GenreDTO>) {
        val chip = categoriesChipText
        if (chip == null) return
        // The label is the title of the genre matching the active category id, else the stored
        // genre name, else the all-genres string. Blank titles fall through.
        val label = items.firstOrNull { it.id == viewModel.categoryId }
            ?.title?.takeIf { !it.isBlank() }
            ?: viewModel.selectedGenreName.takeIf { !it.isBlank() }
            ?: getString(R.string.newui_tv_all_genres)
        chip.text = label
    }

    /**
     * An empty programme list hides the description. Otherwise it shows the current programme's
     * text, or a placeholder when that programme has none.
     */
    fun updateDescription(programs: List<TvShowDTO>) {
        if (programs.isEmpty()) {
            infoDescription.text = ""
            infoDescription.visibility = View.GONE
            return
        }
        val description = EpgUtils.currentDescription(programs)
        infoDescription.text = description ?: getString(R.string.newui_tv_epg_no_description)
        infoDescription.visibility = View.VISIBLE
    }

    /**
     * Tries the rail's active item, then its fallback, then a pending hand-off to the TV item. The
     * sort button is the last resort.
     */
    fun focusDefault() {
        if (rail.requestActiveFocus()) return
        if (rail.requestFocusFallback()) return
        if (rail.hasPendingHandoff && rail.requestFocusFor(StartupMenuItemType.TV)) return
        sortButton.requestFocus()
    }

    /**
     * Needs an archive URL template. The literal ${start} and ${duration} markers are replaced
     * with seconds. For example, start 1000 and end 2800 give duration 1800 and nextSeconds 2800.
     */
    fun playCatchup(channel: TvChannelsOrderedDTO, show: TvShowDTO) {
        val template = channel.channel.archive?.url ?: return
        val start = show.start
        val end = show.end
        // Без известного конца передачи архив открывается на час
        val durationSec = if (end > start) end - start else 3600L
        // An end at or before the start uses 3600 seconds instead.
        val url = template
            .replace("\${start}", start.toString())
            .replace("\${duration}", durationSec.toString())
        val host = activity as? ArchiveHost ?: return
        val details = channel.channel
        val number = details.number
        val channelName = details.name
            ?: getString(R.string.newui_tv_channel_fallback_title, number ?: channel.orderNumber)
        // Nothing opens if the activity is not an ArchiveHost. A missing channel id is sent as 1.
        host.openArchive(
            NavigationTarget(
                slug = url,
                seconds = start,
                nextSeconds = start + durationSec,
                channelName = channelName,
                epgTitle = show.title,
                channelId = details.id ?: 1,
                programStart = start,
                channelNumber = number ?: channel.orderNumber,
                adult = VideotekaFilter.isAdultChannel(details),
            )
        )
    }

    /**
     * Decides which group and index the choice is saved under, stores it, records an adult unlock
     * if one was confirmed, and then asks the host activity to play.
     */
    fun playChannel(channel: TvChannelsOrderedDTO, rowId: Int?, adultConfirmed: Boolean) {
        val homeRowSort = arguments?.takeIf { it.containsKey(ARG_HOME_ROW_SORT) }
            ?.let { TvSortType.values().getOrNull(it.getInt(ARG_HOME_ROW_SORT)) }
        val dialedChannelId = arguments?.getInt(ARG_CHANNEL_ID, Int.MIN_VALUE)?.takeIf { it != Int.MIN_VALUE }
        val details = channel.channel
        // Канал, открытый из ряда главного экрана, сохраняется под сортировкой этого ряда
        val homeRow = if (homeRowSort != null && dialedChannelId != null && details.id == dialedChannelId &&
            viewModel.categoryId == 0 && viewModel.sortTypeFlow.value == TvSortType.NUMBER
        ) {
            HomeRowTarget(homeRowSort)
        } else {
            null
        }
        // Outside the home-row case, a card found in its row saves that row id and column. For
        // example, row 7 at column 2 saves (7, 2). Otherwise it saves the current category and the
        // channel's index in the active list, with -1 raised to 0.
        val (groupId, index) = if (homeRow == null) {
            val currentGenreId = viewModel.categoryId
            val activeChannels = viewModel.activeChannels.value
            val row = rowsAdapter.currentList.firstOrNull { rowId != null && it.id == rowId }
            val indexInRow = row?.channels?.indexOfFirst { it.channel.id == details.id } ?: -1
            if (row != null && indexInRow >= 0) {
                row.id to indexInRow
            } else {
                currentGenreId to activeChannels.indexOfFirst { it.channel.id == details.id }.coerceAtLeast(0)
            }
        } else {
            homeRow.genreId to viewModel.activeChannels.value
                .indexOfFirst { it.channel.id == details.id }.coerceAtLeast(0)
        }
        val sortType = homeRow?.sortType ?: viewModel.sortTypeFlow.value
        saveChannelSelection(groupId, index, channel, sortType)
        // The adult session is marked unlocked only after a correct password for an adult channel.
        if (adultConfirmed && VideotekaFilter.isAdultChannel(details)) {
            (settingsStorage as AuthDataStore).markAdultUnlocked()
        }
        // Set on the view model before the hand-off, together with the row the card came from.
        viewModel.returningFromPlayer = true
        viewModel.returnRowId = rowId
        val host = activity as? ArchiveHost ?: return
        val number = details.number
        host.playChannel(
            PlaybackTarget(
                details.url ?: "",
                emptyList(),
                details.name ?: getString(R.string.newui_tv_channel_fallback_title, number ?: channel.orderNumber),
                groupId,
                sortType.ordinal,
                details.archive?.url,
                details.id ?: 1,
                VideotekaFilter.isAdultChannel(details),
                details.statusFlag == 1,
                number ?: index + 1,
            )
        )
    }

    /**
     * An adult channel while the session is locked asks for the password. Only a successful check
     * stops the preview and plays, and a failed check leaves the screen as it is. Other channels
     * stop the preview and play at once.
     */
    fun onRowsCardOk(channel: TvChannelsOrderedDTO, rowId: Int?) {
        if (VideotekaFilter.isAdultChannel(channel.channel) &&
            !(settingsStorage as AuthDataStore).isAdultUnlocked()
        ) {
            showAdultPassword { unlocked ->
                if (unlocked) {
                    viewModel.stopPreview()
                    playChannel(channel, rowId, true)
                }
            }
            return
        }
        viewModel.stopPreview()
        playChannel(channel, rowId, false)
    }

    /**
     * Channels without an archive URL only log. Otherwise the preview stops and MainActivity opens
     * the archive screen with the title, the id (1 when missing) and the URL.
     */
    fun openArchive(channel: TvChannelsOrderedDTO) {
        val url = channel.channel.archive?.url
        if (url.isNullOrEmpty()) {
            AppLogger.log("NewUiTv: «Архив» нажат на канале без архива — переход отменён")
            return
        }
        viewModel.stopPreview()
        val main = activity as? MainActivity ?: return
        val details = channel.channel
        val channelId = details.id ?: 1
        val title = details.name?.takeIf { !it.isBlank() }
            ?: getString(R.string.newui_tv_channel_fallback_title, details.number ?: channel.orderNumber)
        main.openScreen(ArchiveRequest.create(title, channelId, url), true)
    }

    /**
     * The origin is recorded first and the panel opens only once genres are loaded. The active
     * genre is marked and selected, or the first item when it is not listed.
     */
    fun openCategories(fromTopChip: Boolean) {
        categoriesOpenedFromTv = fromTopChip
        val genres = categoriesAdapter.currentList
        if (genres.isEmpty()) {
            AppLogger.log(
                "NewUiTv: жанры ещё не загружены — открытие категорий потреблено (источник=" +
                    (if (fromTopChip) "чипс" else "рельс") + ")"
            )
            return
        }
        categoriesAdapter.activeGenreId = viewModel.categoryId
        categoriesPanel.visibility = View.VISIBLE
        val position = categoriesAdapter.positionOf(viewModel.categoryId)
        categoriesGrid.selectedPosition = if (position >= 0) position else 0
        val focused = categoriesGrid.requestFocus()
        AppLogger.log(
            "NewUiTv: панель «категории» открыта — пунктов=${genres.size}, выбран=$position, фокус взят=$focused"
        )
        // A panel that cannot take focus is hidden again, so it never stays open without focus.
        if (!focused) {
            categoriesPanel.visibility = View.GONE
            AppLogger.log("NewUiTv: панель категорий не взяла фокус — закрыта")
        }
    }

    /**
     * Выбирает в рядах карточку канала [channelId]: сначала в ряду [rowId], затем в первом ряду,
     * где канал есть. Возвращает false, если канал не найден или ряды не взяли фокус.
     */
    fun focusRows(
        channelId: Int,
        requestFocus: Boolean,
        fromFirstRow: Boolean = false,
        previewInB: Boolean = false,
        rowId: Int? = null,
    ): Boolean {
        val rows = rowsAdapter.currentList
        val target: Pair<Int, Int>? = if (rows.isNotEmpty()) {
            // fromFirstRow always targets row 0, even when the channel is not in it. The column is
            // then the channel's position there, or 0.
            val rowIndex = if (fromFirstRow) {
                0
            } else {
                var found = if (rowId != null) {
                    rows.indexOfFirst { row -> row.id == rowId && row.channels.any { it.channel.id == channelId } }
                } else {
                    -1
                }
                if (found < 0) {
                    found = rows.indexOfFirst { row -> row.channels.any { it.channel.id == channelId } }
                }
                found
            }
            if (rowIndex >= 0) {
                val column = rows[rowIndex].channels.indexOfFirst { it.channel.id == channelId }
                // A missing column (-1) becomes 0, so the row's first card is selected.
                rowIndex to column.coerceAtLeast(0)
            } else {
                null
            }
        } else {
            null
        }
        if (target == null) return false
        val (rowIndex, column) = target
        // The target is left on the adapter so a row bound later can apply it. A row that is
        // already bound gets its inner grid moved here.
        rowsAdapter.focusTarget = rowIndex to column
        if (rowsGrid.selectedPosition != rowIndex) {
            rowsGrid.selectedPosition = rowIndex
        }
        rowsAdapter.focusTarget?.let { (targetRow, targetColumn) ->
            val holder = rowsGrid.findViewHolderForAdapterPosition(targetRow) as? RowViewHolder
            if (holder != null) {
                val grid = holder.grid
                if (grid.selectedPosition != targetColumn) {
                    grid.selectedPosition = targetColumn
                }
            }
        }
        // If the rows cannot take focus, focus goes to the sort button and false is returned
        // without any preview.
        if (requestFocus && !rowsGrid.requestFocus()) {
            sortButton.requestFocus()
            return false
        }
        // Previews the targeted card only while in state B, and skips it when that channel is
        // already previewed.
        if (previewInB && shownState == ShownState.BROADCAST_B) {
            val channel = rowsAdapter.currentList.getOrNull(rowIndex)?.channels?.getOrNull(column)
            val id = channel?.channel?.id
            if (channel != null && id != null) {
                if (viewModel.previewedChannel.value?.channel?.id == id) return true
                viewModel.previewChannel(channel)
            }
        }
        return true
    }

    /**
     * Shows the password dialog. The callback receives the check result.
     */
    fun showAdultPassword(onResult: (Boolean) -> Unit) {
        val dialog = NewUiAdultPasswordDialogFragment()
        dialog.onPasswordValidated = onResult
        dialog.show(parentFragmentManager, "PasswordFragmentTag")
    }

    /**
     * Stores the per-genre index, the channel id (-1 without one), the genre and the sort ordinal.
     * The dial-by-position and favourites-in-genre flags are always written as false.
     */
    fun saveChannelSelection(genreId: Int, index: Int, channel: TvChannelsOrderedDTO, sortType: TvSortType) {
        requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
            .edit()
            .putInt("saved_channel_index_genre_$genreId", index)
            .putInt("saved_channel_id", channel.channel.id ?: -1)
            .putInt("current_genre_id", genreId)
            .putInt("current_sort_value", sortType.ordinal)
            .putBoolean("current_dial_by_position", false)
            .putBoolean("current_favourites_in_genre", false)
            .apply()
    }

    private fun onRailItemSelected(item: NewUiRailItem) {
        // Reselecting TV is handled by the reselect listener. Any other item stops the preview and
        // asks MainActivity to open it.
        if (item.type == StartupMenuItemType.TV) return
        viewModel.stopPreview()
        (activity as? MainActivity)?.openStartupItem(item.type)
    }

    /**
     * Closes the panel before applying the sort, then returns focus to the sort button that opened
     * it.
     */
    private fun onSortPicked(sort: TvSortType) {
        sortPanel.visibility = View.GONE
        viewModel.setSortType(sort)
        sortButton.requestFocus()
    }

    /**
     * Updates every second in the device's 12- or 24-hour format. The loop ends when the view
     * lifecycle scope is cancelled.
     */
    private fun setupClock() {
        viewLifecycleOwner.lifecycleScope.launch {
            while (isActive) {
                clock.text = DateFormat.getTimeFormat(requireContext()).format(Date())
                delay(1_000L)
            }
        }
    }

    private fun observeViewModel() {
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // ListA shows the info overlay. The list grid is shown in every mode except RowsMode,
            // which shows the rows.
            viewModel.panelModeFlow.collect { mode ->
                stateOverlay.isVisible = mode is PanelMode.ListA
                rowsGrid.isVisible = mode is PanelMode.RowsMode
                listGrid.isVisible = mode !is PanelMode.RowsMode
            }
        }
        owner.lifecycleScope.launch {
            viewModel.activeChannels.collect { channels -> listAdapter.submitList(channels) }
        }
        owner.lifecycleScope.launch {
            // Rows are collected only while the view is at least STARTED, and collection restarts
            // on each return. The other collectors run for the view's whole life.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.rows.collect { rows -> rowsAdapter.submitList(rows) }
            }
        }
        owner.lifecycleScope.launch {
            viewModel.epgPrograms.collect { programs ->
                epgAdapter.submitList(programs) { syncEpgSelection() }
                updateDescription(programs)
            }
        }
        owner.lifecycleScope.launch {
            viewModel.sortTypeFlow.collect { sort -> sortAdapter.activeSort = sort }
        }
        owner.lifecycleScope.launch {
            viewModel.previewedChannel.collect { channel ->
                infoTitle.text = channel?.channel?.name.orEmpty()
                // The adult badge shows only for a previewed adult channel.
                infoAdult.isVisible = channel != null && VideotekaFilter.isAdultChannel(channel.channel)
            }
        }
        owner.lifecycleScope.launch {
            viewModel.searchQuery.collect { query ->
                digitIndicator.text = query
                // The dialled digits are shown while any are pending and hidden once the query is
                // empty.
                digitIndicator.isVisible = query.isNotEmpty()
            }
        }
        owner.lifecycleScope.launch {
            viewModel.genres.collect { genres -> categoriesAdapter.submitList(genres) { syncCategoryLabel() } }
        }
        owner.lifecycleScope.launch {
            viewModel.favouritesEmpty.collect { empty -> favoritesEmpty.isVisible = empty }
        }
        owner.lifecycleScope.launch {
            // Follows the view model's preview player. A null value detaches the view.
            viewModel.previewPlayerFlow.collect { player -> previewView.player = player }
        }
        owner.lifecycleScope.launch {
            viewModel.previewStubText.collect { text ->
                previewStub.text = text
                // The stub is visible only while there is text for it.
                previewStub.isVisible = text != null
            }
        }
        owner.lifecycleScope.launch {
            viewModel.categoryTitle.collect { title -> infoCategory.text = title }
        }
        owner.lifecycleScope.launch {
            // Each request focuses the channel's card in the rows and may preview it when in state
            // B.
            viewModel.focusRequests.collect { channelId ->
                focusRows(channelId, requestFocus = true, previewInB = true)
            }
        }
    }

    /**
     * Always enabled. Back closes the categories panel first, then the sort panel, and only then
     * leaves the screen.
     */
    private inner class NewUiTvBackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when {
                categoriesPanel.visibility == View.VISIBLE -> categoriesPanel.visibility = View.GONE
                sortPanel.visibility == View.VISIBLE -> sortPanel.visibility = View.GONE
                else -> parentFragmentManager.popBackStack()
            }
        }
    }

    companion object {
        const val DEFAULT_GENRE_ID = 0
        const val ARG_GENRE_ID = "newui_tv_genre_id"
        const val ARG_GENRE_NAME = "newui_tv_genre_name"
        /** Канал, на котором открывается экран; [Int.MIN_VALUE] — не задан. */
        const val ARG_CHANNEL_ID = "newui_tv_channel_id"
        /** Сразу применить сортировку «Избранное». */
        const val ARG_APPLY_FAVOURITES = "newui_tv_apply_favourites"
        /** Порядковый номер [TvSortType] ряда главного экрана, из которого открыт канал. */
        const val ARG_HOME_ROW_SORT = "newui_tv_home_row_sort"

        /**
         * The TV screen: on [channelId] when given (opened from a home row sorted by
         * [channelOrder]), with the favourites sort when [favoritesOnly].
         */
        fun newInstance(
            channelId: Int? = null,
            channelOrder: TvSortType? = null,
            favoritesOnly: Boolean = false,
        ): NewUiTvFragment = NewUiTvFragment().apply {
            arguments = Bundle().apply {
                // ARG_CHANNEL_ID and ARG_HOME_ROW_SORT are written only when given, which is why
                // playChannel checks containsKey. The favourites flag is always written.
                channelId?.let { putInt(ARG_CHANNEL_ID, it) }
                channelOrder?.let { putInt(ARG_HOME_ROW_SORT, it.ordinal) }
                putBoolean(ARG_APPLY_FAVOURITES, favoritesOnly)
            }
        }
    }
}
