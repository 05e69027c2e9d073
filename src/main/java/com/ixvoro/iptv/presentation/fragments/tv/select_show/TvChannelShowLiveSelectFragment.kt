/*
 * Shows the live channel picker for one genre: a channel list, a preview player, a panel with
 * details of the current program, and a list of the selected channel's programs for the current
 * day. The view model owns the channel list, the selected index, the sort, the program list and
 * the shared preview player. LiveData observers push these into ChannelAdapter and EpgAdapter, and
 * the adapters' DPAD callbacks write back through selectChannel and selectedChannel. Opening a
 * channel stops the preview and asks for a password on adult channels unless a session is still
 * open. It then stores the channel's index and id in SharedPreferences and navigates to the
 * full-screen player. onResume reads those values back to restore the selection, and onPause may
 * overwrite the index with the first visible row.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.VerticalGridView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live.TvChannelShowLiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.coroutines.Job
import app.tvfocus.LiveSelectFragmentBase
import app.tvfocus.SideMenuKeyListener
import app.tvfocus.SideMenuClickListener
import app.tvfocus.SideMenuFocusListener
import app.tvfocus.FragmentStateTask
import app.tvfocus.ScrollOnLayoutListener
import channel.model.TvChannelToSelectDto
import channel.model.TvChannelsOrderedDto
import channel.ui.ChannelAdapter
import channel.ui.EpgAdapter
import e4.TvSelectEvent
import event.DigitKeyEvent
import event.GlobalKeyEvent
import epg.dto.TvChannelTvShowDTO
import f6.SortOptionAdapter
import logging.AppLogger
import com.ixvoro.iptv.presentation.activities.Navigation
import app.screen.TvChannelShowArchiveSelect
import app.screen.TvChannelShowLivePlayer
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import settings.AuthTokenProvider
import storage.PrefsStorage

/**
 * Hilt injection into a fragment also requires the host activity to be annotated as an entry
 * point, or the fragment fails when it attaches.
 */
@AndroidEntryPoint
class TvChannelShowLiveSelectFragment : LiveSelectFragmentBase() {

    /**
     * The view model is scoped to this fragment, so it survives configuration changes but not the
     * fragment's removal. It holds channelsState, selectedIndexState, epgProgramsState,
     * sortTypeState, genreIdState and the preview playerController.
     */
    val viewModel: TvChannelShowLiveSelectViewModel by viewModels()

    /**
     * Assigned in onCreateView and used as the root for every lookup in onViewCreated and for the
     * delayed post in onResume. Reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myView: View
    /**
     * Holds either the layout's VerticalGridView or, when that id is missing, a detached plain
     * RecyclerView. setupRecyclerView treats the two differently, and onPause can only read a
     * position from a LinearLayoutManager.
     */
    lateinit var channelsRecyclerView: RecyclerView
    /**
     * Replaced on every setupRecyclerView call, including the one in onResume. The channelsState
     * observer and onResume call updateChannels on whichever instance is current at that moment.
     */
    private lateinit var channelsAdapter: ChannelAdapter
    /**
     * Plays the view model's shared player. releasePreviewPlayer hides it and onResume shows it
     * again.
     */
    lateinit var previewPlayerView: IPTVPlayerView
    
    private var isPlayerPrepared = false
    /**
     * The title, time, description and progress fields form the program panel. updateEpgDisplay
     * fills them for the program on air, updateProgramDescription fills them for a highlighted EPG
     * row, and showAdultPlaceholder fills them for adult channels, so the last of these to run
     * decides what is shown.
     */
    private lateinit var programTitleTextView: TextView
    private lateinit var programTimeTextView: TextView
    private lateinit var programDescriptionTextView: TextView
    private lateinit var programProgressBar: ProgressBar
    private lateinit var categoryTitleTextView: TextView
    
    private lateinit var programGenreTextView: TextView
    
    /**
     * Cancelled and set to null in onDestroyView, so no coroutine held here outlives the view.
     */
    private var epgUpdateJob: Job? = null
    private val DEBOUNCE_DELAY_MS = 2500L  // 2.5 секунды

    /**
     * The program column. closeSideMenu looks up the same id again to reset its translationX.
     */
    lateinit var showListContainer: ConstraintLayout
    private lateinit var showListHeaderTextView: TextView
    lateinit var showListGridView: VerticalGridView
    /**
     * Nullable so that the EPG callbacks created in onViewCreated can read it with ?. at call
     * time. It is assigned once, right after the adapter is built, and is not set back to null in
     * this class.
     */
    var epgAdapter: EpgAdapter? = null // Сделаем опциональным

    private var savedTimestamp: Long = 0L
    
    private var pendingChannel: TvChannelsOrderedDto? = null
    /**
     * Read by openTvGuide and by the REC badge check in updateEpgList. It is set by the
     * selectedIndexState observer and by the channel adapter callbacks, and it stays null until
     * one of them runs with a channel that exists.
     */
    var selectedChannel: TvChannelsOrderedDto? = null

    private var searchQuery: String = ""
    
    private var epgRequest: Any? = null
    
    // Флаг для блокировки скрытия меню во время восстановления позиции
    @JvmField
    var isRestoringFocus = false

    // Set while the channel list is being replaced; FragmentStateTask(4) clears it.
    @JvmField
    var isUpdatingChannelList = false

    /**
     * One listener instance serves the sort, favourites, display and search buttons and the
     * MainActivity digit handler, so all of these paths reach the same key code.
     */
    private val digitKeyListener = SideMenuKeyListener(this)

    /**
     * Only inflates the layout, with attachToRoot false because the fragment manager adds the view
     * itself. All lookups wait for onViewCreated, which reads myView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = inflater.inflate(R.layout.fragment_live_select, container, false)
        return myView
    }

    /**
     * The wiring runs in a fixed order. Views are found first, then the channel adapter is built,
     * which needs channelsRecyclerView. After that come the preview player, the EPG adapter and
     * the side buttons. The observers are registered next, and loadChannels runs last, so the
     * observers already exist when the first channel list is published.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Find all views
        channelsRecyclerView = myView.findViewById<VerticalGridView>(R.id.channels_list_gridview) ?: RecyclerView(requireContext(), null)
        // The ?: fallbacks keep every lateinit field assigned even if an id is missing from the
        // layout. A fallback view is never added to the hierarchy, so writes to it are simply
        // invisible.
        previewPlayerView = myView.findViewById<IPTVPlayerView>(R.id.preview_player_view) ?: IPTVPlayerView(requireContext(), null)
        programTitleTextView = myView.findViewById<TextView>(R.id.program_title) ?: TextView(requireContext())
        programTimeTextView = myView.findViewById<TextView>(R.id.program_time) ?: TextView(requireContext())
        programDescriptionTextView = myView.findViewById<TextView>(R.id.program_description) ?: TextView(requireContext())
        programProgressBar = myView.findViewById<ProgressBar>(R.id.program_progress) ?: ProgressBar(requireContext())
        categoryTitleTextView = myView.findViewById<TextView>(R.id.category_title) ?: TextView(requireContext())

        
        // Инициализация новых UI элементов
        programGenreTextView = myView.findViewById<TextView>(R.id.program_genre) ?: TextView(requireContext())
        
        // Удаляем placeholder текст сразу
        programDescriptionTextView.text = "Выберите канал для просмотра информации о программе"
        AppLogger.logRemote(
            "🚀 LOREM IPSUM FIX: Cleared placeholder text from program description",
            "/internal/message",
            "INTERNAL"
        )

        // These three lookups have no fallback. A missing id makes findViewById return null, and
        // assigning that platform-typed null to a non-null lateinit throws NullPointerException at
        // this point, so the layout must contain all three.
        showListContainer = myView.findViewById<ConstraintLayout>(R.id.list_shows_container)
        showListHeaderTextView = myView.findViewById<TextView>(R.id.list_shows_header)
        showListGridView = myView.findViewById<VerticalGridView>(R.id.list_shows_gridview)
        
        // The channel list is set up before the preview player. It requests focus inside
        // setupRecyclerView, and the player is made non-focusable below so it cannot take that
        // focus away.
        setupRecyclerView()

        // Настройка preview player
        val exoPlayer = viewModel.playerController?.exoPlayer
        // Without a playerController, the player view keeps its default callbacks, focus and key
        // handling, and no stream is attached.
        if (exoPlayer != null) {
            // Attaches the ExoPlayer owned by the view model's controller. releasePreviewPlayer
            // later stops and empties this same player rather than releasing it, so it can be
            // attached again.
            previewPlayerView.setupExoPlayer(exoPlayer)
            
            // ОТКЛЮЧАЕМ все callbacks preview плеера
            previewPlayerView.setOnPlayerEvent(null)
            // With both event callbacks cleared, playback events from the shared player cause no
            // reaction on this screen.
            previewPlayerView.setOnEvent(null)
            
            // ПОЛНОСТЬЮ отключаем фокус для preview плеера
            previewPlayerView.isFocusable = false
            // The player view can take no focus in DPAD or touch mode, so moves between the
            // channel list and the program list never land on it. clearFocus drops any focus it
            // already had.
            previewPlayerView.isFocusableInTouchMode = false
            previewPlayerView.isClickable = false
            previewPlayerView.clearFocus()
            
            // Отключаем UI элементы PlayerView в preview режиме
            previewPlayerView.setToolbarVisibility(false)
            
            // КРИТИЧЕСКИ ВАЖНО: Отключаем обработку UP/DOWN кнопок в ExoPlayerView!
            try {
                // The inner media3 PlayerView is found by id and stripped of focus, clicks and its
                // key listener, so UP and DOWN reach the lists instead of the player controls. A
                // failed lookup is only logged, and the outer view's settings still apply.
                val exoPlayerView = previewPlayerView.findViewById<PlayerView>(R.id.exo_player_player_view)
                exoPlayerView?.apply {
                    isFocusable = false
                    isFocusableInTouchMode = false
                    isClickable = false
                    // Убираем все обработчики клавиш
                    setOnKeyListener(null)
                }
            } catch (e: Exception) {
                AppLogger.log("⚠️ Preview: Error disabling ExoPlayerView: ${e.message}")
            }
            
            AppLogger.logRemote(
                "🚨 Preview player: ALL DPAD interception DISABLED",
                "/internal/message",
                "INTERNAL"
            )
        }

        // Setup EPG adapter with DPAD navigation callbacks
        val finalEpgAdapter = EpgAdapter(
            emptyList<TvChannelTvShowDTO>(),
            { item: TvChannelTvShowDTO ->
                // При выборе программы из EPG списка: описание, а записанная программа - в архивный плеер
                EpgProgramClickHandler(this)(item)
            },
            {
                // DPAD UP в EPG списке - показываем описание предыдущей программы
                epgAdapter?.let { updateProgramDescription(it.getItem(it.selectedPosition)) }
            },
            {
                // DPAD DOWN в EPG списке - показываем описание следующей программы
                epgAdapter?.let { updateProgramDescription(it.getItem(it.selectedPosition)) }
            },
            {
                // DPAD LEFT в EPG списке - возврат к списку каналов
                channelsRecyclerView.requestFocus()
            },
            {
                // DPAD RIGHT в EPG списке - открываем TV Guide
                openTvGuide()
            }
        )
        // The callbacks passed above read epgAdapter when they run, not when they are created, so
        // they work once this assignment is done. The UP and DOWN callbacks both show whatever row
        // the adapter reports as selectedPosition at that moment.
        epgAdapter = finalEpgAdapter
        // IMPORTANT: Use the non-null adapter going forward
        showListGridView.adapter = finalEpgAdapter
        // Up to 50 off-screen program rows stay bound before their views go back to the shared
        // recycled pool, which cuts rebinding while the user scrolls through a day's list.
        showListGridView.setItemViewCacheSize(50)
        
        // The item offset of 0 px and 0 % aligns the focused row to the top of its key line.
        // BOTH_EDGE alignment keeps the window from scrolling past the first or last row.
        showListGridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_BOTH_EDGE)
        showListGridView.setItemAlignmentOffset(0)
        showListGridView.setItemAlignmentOffsetPercent(0f)
        showListGridView.setItemAlignmentOffsetWithPadding(false)
        
        // Включаем focus для DPAD навигации
        showListGridView.isFocusable = true
        showListGridView.isFocusableInTouchMode = true
        AppLogger.logRemote("✅ EPG GridView: Focus enabled for navigation", "/internal/message", "INTERNAL")
        
        // Focus management для EPG списка
        showListGridView.onFocusChangeListener = TvShowFocusListener(2, this)

        // Set default EPG header
        showListHeaderTextView.text = "📺 Программы"

        // The genre title and id come from the fragment arguments. Without them, the title falls
        // back to the all-channels label, and the id falls back to 0 below and in playChannel,
        // onResume and onPause.
        val genreTitle = arguments?.getString("EXTRA_TV_GENRE_TITLE") ?: "Все каналы"
        categoryTitleTextView.text = genreTitle

        // Setup side menu buttons
        try {
            // Sort button
            myView.findViewById<AppCompatButton>(R.id.sort_button)?.let {
                // The sort button can be focused by DPAD but not in touch mode, so a tap does not
                // leave it focused. The number passed to SideMenuClickListener is 1 here, and 3,
                // 2, 4 and 0 for the favourites, display, search and TV guide buttons.
                it.isFocusable = true
                it.isFocusableInTouchMode = false
                it.isClickable = true
                it.setOnClickListener(SideMenuClickListener(this, 1))
                it.onFocusChangeListener = SideMenuFocusListener(0)
                it.setOnKeyListener(digitKeyListener)
                AppLogger.logRemote("✅ Sort button setup complete", "/internal/message", "INTERNAL")
            }
        } catch (e: Exception) {
            AppLogger.log("❌ Error setting up sort button: ${e.message}")
        }
            
        // Each button is wired inside its own try block, so an exception while setting up one
        // button still leaves the following buttons configured.
        try {
            // Favorites button
            myView.findViewById<AppCompatButton>(R.id.favorites_button)?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = false
                it.isClickable = true
                it.setOnClickListener(SideMenuClickListener(this, 3))
                it.onFocusChangeListener = SideMenuFocusListener(1)
                it.setOnKeyListener(digitKeyListener)
                AppLogger.logRemote("✅ Favorites button setup complete", "/internal/message", "INTERNAL")
            }
        } catch (e: Exception) {
            AppLogger.log("❌ Error setting up favorites button: ${e.message}")
        }
            
        try {
            // Display button
            myView.findViewById<AppCompatButton>(R.id.display_button)?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = false
                it.isClickable = true
                // Unlike sort and favourites, the display and search buttons get no
                // SideMenuFocusListener, only the click and shared digit listeners.
                it.setOnClickListener(SideMenuClickListener(this, 2))
                it.setOnKeyListener(digitKeyListener)
            }
        } catch (e: Exception) {
            AppLogger.log("❌ Error setting up display button: ${e.message}")
        }
            
        try {
            // Search button
            myView.findViewById<AppCompatButton>(R.id.settings_button)?.let {
                it.isFocusable = true
                it.isFocusableInTouchMode = false
                it.isClickable = true
                it.setOnClickListener(SideMenuClickListener(this, 4))
                it.setOnKeyListener(digitKeyListener)
                AppLogger.logRemote("✅ Search button setup complete", "/internal/message", "INTERNAL")
            }
        } catch (e: Exception) {
            AppLogger.log("❌ Error setting up search button: ${e.message}")
        }
            
        try {
            // TV Guide button - for TV archive functionality
            myView.findViewById<AppCompatButton>(R.id.tv_archive_guide_button)?.let {
                // The TV guide button gets neither the digit key listener nor a focus listener.
                // Its success log sits outside the let, so it is written even when the id is
                // missing.
                it.setOnClickListener(SideMenuClickListener(this, 0))  // 0 = TV Guide button
                it.isFocusable = true
                it.isFocusableInTouchMode = false
            }
            AppLogger.logRemote("✅ TV Guide button setup complete", "/internal/message", "INTERNAL")
        } catch (e: Exception) {
            AppLogger.log("❌ Error setting up TV Guide button: ${e.message}")
        }

        // Like the observers below, this one is bound to viewLifecycleOwner, so it stops when the
        // view is destroyed and is registered again on the next onViewCreated.
        viewModel.favouritesEmptyState.observe(viewLifecycleOwner) { FavoritesEmptyObserver(this)(it) }
        
        // Observe viewModel state
        viewModel.channelsState.observe(viewLifecycleOwner) { channels ->
            channelsAdapter.updateChannels(channels)
        }
        
        // Observe selected channel index
        viewModel.selectedIndexState.observe(viewLifecycleOwner) { selectedIndex ->
            val channel = viewModel.channelsState.value?.getOrNull(selectedIndex) ?: return@observe
            // An index past the end of the list, or no list at all, returns early and leaves
            // selectedChannel unchanged. For an adult channel, the program panel is replaced with
            // the password placeholder right away.
            selectedChannel = channel
            if (isAdultChannel(channel)) {
                showAdultPlaceholder(channel)
            }
        }
        
        // Observe EPG programs of the selected channel
        viewModel.epgProgramsState.observe(viewLifecycleOwner) { programs ->
            updateEpgDisplay(filterProgramsForToday(programs))
            // This runs after updateEpgDisplay has filled the adapter, so the LIVE row search sees
            // the new items. It also overwrites the panel text that updateEpgDisplay just wrote
            // with the text for the chosen row.
            initializeEpgSelection()
        }

        // Initialize digit key listener
        setupDigitKeyListener()
        
        // Initialize data
        val id = arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0
        // Channel number order is used when no sort has been chosen yet. This first load passes
        // preserveCurrentSelection false, whereas the reload in onResume passes true.
        val sortType = viewModel.sortTypeState.value ?: TvSortType.NUMBER
        viewModel.loadChannels(id, sortType, preserveCurrentSelection = false)
    }

    /**
     * Оставляет программы текущего дня; если их меньше 10, добавляет программы за вчера
     */
    private fun filterProgramsForToday(programs: List<TvShowDTO>): List<TvShowDTO> {
        // Program times are Unix seconds, so the local day bounds are built in milliseconds from
        // the device calendar and divided by 1000.
        val currentTimeMillis = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeMillis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Example: on a day without a daylight saving change, dayEnd is 86,399 seconds after
        // dayStart, because the milliseconds stay 0 from the midnight reset. A show starting at
        // 23:59:59 is kept, and one starting at the next midnight is dropped.
        val dayStart = calendar.timeInMillis / 1000L
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val dayEnd = calendar.timeInMillis / 1000L
        AppLogger.log("📅 EPG: Filtering for today - range: $dayStart to $dayEnd")
        AppLogger.log("📅 EPG: Total programs to filter: ${programs.size}")
        // Logs only the first three programs and their range test, which keeps the log short for
        // long lists.
        programs.take(3).forEachIndexed { index, program ->
            val inRange = program.startTime in dayStart..dayEnd
            AppLogger.log("📅 EPG[$index]: '${program.title}' start=${program.startTime}, inRange=$inRange")
        }
        var todayPrograms = programs
            .filter { it.startTime >= dayStart && it.startTime <= dayEnd }
            .sortedBy { it.startTime }
        AppLogger.log("📅 EPG: After filtering: ${todayPrograms.size} programs match today's range")
        // When fewer than ten programs start today, those starting in the previous 86,400 seconds
        // are added. Example: 6 programs today and 8 from yesterday give 14, sorted with
        // yesterday's first. With 10 or more today, nothing from yesterday is added. Programs
        // after today, or before yesterday's start, are dropped in both cases.
        if (todayPrograms.size < 10) {
            val yesterdayStart = dayStart - 86400
            val yesterdayPrograms = programs
                .filter { it.startTime >= yesterdayStart && it.startTime < dayStart }
                .sortedBy { it.startTime }
            AppLogger.log("📅 EPG: Added ${yesterdayPrograms.size} programs from yesterday to fill the day")
            todayPrograms = (todayPrograms + yesterdayPrograms).sortedBy { it.startTime }
        }
        if (todayPrograms.isNotEmpty()) {
            val first = todayPrograms.first()
            val last = todayPrograms.last()
            // Date takes milliseconds, so seconds are multiplied by 1000. The HH:mm text uses the
            // device's default time zone and locale.
            val firstTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(first.startTime * 1000L))
            val lastTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(last.startTime * 1000L))
            AppLogger.log("📅 EPG: Final range - first: '$firstTime ${first.title}', last: '$lastTime ${last.title}'")
        }
        // The result can be empty, and updateEpgDisplay then shows its no-data placeholders.
        return todayPrograms
    }

    /**
     * Выбирает в EPG списке текущую (LIVE) программу или первую программу
     */
    fun initializeEpgSelection() {
        AppLogger.logRemote("🔄 EPG: initializeEpgSelection() called", "/internal/message", "INTERNAL")
        val adapter = epgAdapter
        // With a null or empty adapter, nothing is selected and the panel keeps the text written
        // by updateEpgDisplay.
        if (adapter != null && adapter.items.size > 0) {
            AppLogger.log("🔄 EPG: Current selection position: ${adapter.selectedPosition}, itemCount: ${adapter.items.size}")
            val liveIndex = findCurrentLiveProgramIndex(adapter)
            AppLogger.log("🔄 EPG: Found current LIVE program index: $liveIndex")
            if (liveIndex >= 0 && liveIndex < adapter.items.size) {
                val item = adapter.getItem(liveIndex)
                AppLogger.log("✅ EPG: Found LIVE program at position $liveIndex: '${item.startTime} ${item.title}'")
                // The row is highlighted and the panel is refilled from that row. The panel then
                // shows the keyword-based text from updateProgramDescription, not the EPG
                // description that updateEpgDisplay wrote.
                adapter.updateSelectedItem(liveIndex)
                updateProgramDescription(item)
                AppLogger.log("✅ EPG: LIVE program SELECTED at position $liveIndex for navigation")
            } else if (adapter.items.size > 0) {
                adapter.updateSelectedItem(0)
                val item = adapter.getItem(0)
                updateProgramDescription(item)
                AppLogger.log("⚠️ EPG: No LIVE program found, selected first program: '${item.startTime} ${item.title}'")
            } else {
                AppLogger.logRemote("❌ EPG: No programs available for selection", "/internal/message", "INTERNAL")
            }
        } else {
            AppLogger.logRemote("❌ EPG: Cannot initialize selection - adapter is null or empty", "/internal/message", "INTERNAL")
        }
    }

    /**
     * Индекс LIVE программы, иначе программы, чьё время начала ближе всего к текущему времени
     */
    fun findCurrentLiveProgramIndex(adapter: EpgAdapter): Int {
        // First pass: the first row whose isCurrent flag is set wins. updateEpgList sets that flag
        // when the current second lies in the range from start, inclusive, to end, exclusive.
        for (i in 0 until adapter.items.size) {
            val item = adapter.getItem(i)
            if (item.isCurrent) {
                AppLogger.log("✅ EPG List: Found LIVE program at position $i: '${item.startTime} ${item.title}'")
                return i
            }
        }
        AppLogger.logRemote(
            "🔍 EPG List: No LIVE program found, searching for closest to current time",
            "/internal/message",
            "INTERNAL"
        )
        System.currentTimeMillis()
        // The second pass compares minutes since local midnight. Example: at 14:10 (850 min), rows
        // starting at 13:00 (780) and 14:30 (870) differ by 70 and 20, so the 14:30 row wins. Ties
        // keep the earlier row, since only a strictly smaller difference replaces it. Minutes do
        // not wrap around midnight: at 23:50, a row at 00:05 is 1,425 minutes away.
        val currentMinutes = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 +
            Calendar.getInstance().get(Calendar.MINUTE)
        var minDiff = Int.MAX_VALUE
        var closestIndex = 0
        for (i in 0 until adapter.items.size) {
            val item = adapter.getItem(i)
            try {
                // The start time is split on the colon into hours and minutes. A value that does
                // not parse throws, and that row is skipped. If every row fails, index 0 is
                // returned.
                val parts = (item.startTime ?: "00:00").split(":")
                val diff = abs(parts[0].toInt() * 60 + parts[1].toInt() - currentMinutes)
                if (diff < minDiff) {
                    closestIndex = i
                    minDiff = diff
                }
            } catch (e: Exception) {
                // Время в неверном формате - пропускаем программу
            }
        }
        val closest = if (closestIndex < adapter.items.size) adapter.getItem(closestIndex) else null
        AppLogger.log("✅ EPG List: Using closest program to current time at position $closestIndex: '${closest?.startTime} ${closest?.title}'")
        return closestIndex
    }

    /**
     * Setup digit key listener for side menu
     */
    private fun setupDigitKeyListener() {
        // The handler is installed only when the host is MainActivity. It returns true only for a
        // DigitKeyEvent that the shared listener consumes. The digit maps to KEYCODE_0 plus the
        // digit, which is correct because the key codes for 0 to 9 are consecutive: digit 7
        // becomes KEYCODE_7. onResume installs the handler again, and onDestroyView replaces it
        // with one that always returns false.
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.dialogEventHandler = { event: GlobalKeyEvent ->
                event is DigitKeyEvent && digitKeyListener.onKey(myView, KeyEvent.KEYCODE_0 + event.digit, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + event.digit))
            }
            AppLogger.logRemote(
                "✅ ПРОБЛЕМА №5: Global digit handler установлен через MainActivity (не блокирует UP/DOWN)",
                "/internal/message",
                "INTERNAL"
            )
        }
    }
    
    /**
     * Setup RecyclerView with DPAD navigation callbacks
     */
    private fun setupRecyclerView() {
        // Every callback that carries a channel stores it in selectedChannel, since openTvGuide
        // and the EPG REC badge read that field. onChannelClick does nothing.
        // The adapter reports rows by position; the channel is looked up in the view model's list.
        fun channelAt(position: Int) = viewModel.channelsState.value?.getOrNull(position)
        // Defaults to 0 before the view model has published an index, so early callbacks act on
        // the first channel.
        fun selectedPosition() = viewModel.selectedIndexState.value ?: 0
        // The callbacks are passed by position: DPAD right, left arrow, long select, long up,
        // single click, row focus, and a final one that does nothing. Reordering them would attach
        // the handlers to the wrong keys.
        channelsAdapter = ChannelAdapter(
            onDpadRight@{
                val position = selectedPosition()
                val channel = channelAt(position) ?: return@onDpadRight false
                // DPAD RIGHT - move focus to main area (EPG)
                AppLogger.logRemote("▶️ DPAD RIGHT: Moving focus to EPG from position $position", "/internal/message", "INTERNAL")
                selectedChannel = channel
                
                // Focus на EPG список при нажатии RIGHT в списке каналов
                try {
                    // Focus moves only when the program grid can take it. The first program is
                    // then highlighted, not the LIVE row that initializeEpgSelection picked.
                    if (showListGridView.hasFocusable()) {
                        showListGridView.requestFocus()
                        // Выбираем первую программу в EPG
                        epgAdapter?.takeIf { it.itemCount > 0 }?.let { adapter ->
                            adapter.updateSelectedItem(0)
                            val firstProgram = adapter.getItem(0)
                            AppLogger.logRemote("🎯 Focus moved to EPG with first program: ${firstProgram.title}", "/internal/message", "INTERNAL")
                        }
                    }
                } catch (e: Exception) {
                    AppLogger.log("❌ Error moving focus to EPG: ${e.message}")
                }
                false
            },
            // Left arrow - show sort options
            onLeftArrow@{
                val position = selectedPosition()
                val channel = channelAt(position) ?: return@onLeftArrow Unit
                AppLogger.logRemote("🔄 LEFT ARROW: Channel $position - showing sort options", "/internal/message", "INTERNAL")
                selectedChannel = channel
                // The sort list is shown over the channel list. Picking a sort reloads the genre,
                // and LEFT returns here.
                showSortingOptions()
                Unit
            },
            onDpadLongSelect@{
                // Long click on DPAD_CENTER - open fullscreen
                val channel = channelAt(selectedPosition()) ?: return@onDpadLongSelect Unit
                AppLogger.logRemote("⏩ DPAD SELECT: Long click - opening fullscreen", "/internal/message", "INTERNAL")
                selectedChannel = channel
                // onChannelSelected stops the preview first, then either plays the channel or
                // shows the password dialog for an adult channel.
                onChannelSelected(channel)
                Unit
            },
            onDpadLongUp@{
                // DPAD LONG UP - open TV Guide
                val position = selectedPosition()
                val channel = channelAt(position) ?: return@onDpadLongUp Unit
                AppLogger.logRemote("⏫ DPAD LONG UP: Opening TV Guide from position $position", "/internal/message", "INTERNAL")
                selectedChannel = channel
                openTvGuide()
                Unit
            },
            { _: TvChannelToSelectDto ->
                // Single click on DPAD_CENTER - show preview
                val position = selectedPosition()
                AppLogger.logRemote("🔄 DPAD SELECT: Single click - showing preview at position $position", "/internal/message", "INTERNAL")
                // The single-click callback ignores its argument and acts on the view model's
                // current index. selectChannel updates that index, and selectedChannel is set
                // directly as well.
                viewModel.selectChannel(position)
                selectedChannel = channelAt(position)
            },
            { position: Int ->
                // Focus on a row selects that channel
                if (position >= 0 && position != selectedPosition()) viewModel.selectChannel(position)
                selectedChannel = channelAt(position)
            },
            { }
        )
        
        // Настройка разных типов RecyclerView
        if (channelsRecyclerView is VerticalGridView) {
            val gridView = channelsRecyclerView as VerticalGridView
            gridView.adapter = channelsAdapter
            
            // Устанавливаем фокус на GridView
            gridView.requestFocus()
            
            AppLogger.logRemote("✅ Channels VerticalGridView: Adapter set with DPAD callbacks", "/internal/message", "INTERNAL")
        } else {
            channelsRecyclerView.apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                adapter = channelsAdapter
                
                // Устанавливаем фокус на RecyclerView
                requestFocus()
                
                AppLogger.logRemote("✅ Channels RecyclerView: Adapter set with DPAD callbacks", "/internal/message", "INTERNAL")
            }
        }
        
        AppLogger.logRemote("🚀 SINGLE CLICK FIX: RecyclerView setup complete with DPAD navigation", "/internal/message", "INTERNAL")
    }
    
    /**
     * Handle child channel click
     * Adult channels - show password dialog unless the session is still valid
     */
    fun onChannelSelected(channel: TvChannelsOrderedDto) {
        // Сразу закрываем превью, чтобы не было двух потоков, пока пользователь вводит пароль
        releasePreviewPlayer()

        // Если канал 18+, то решаем, нужен ли пароль
        if (isAdultChannel(channel)) {
            // AuthTokenProvider decides whether a password session is still open. If it is, the
            // channel plays with isAdult true, and in playChannel that extends the session by
            // another hour.
            val tokenProvider = AuthTokenProvider(requireContext(), PrefsStorage(requireContext()))
            
            // ПРОВЕРЯЕМ СЕССИЮ ВАЛИДНОСТЬ - нужно ли показывать диалог пароля?
            if (tokenProvider.isPasswordSessionValid()) {
                // Сессия валидна - можно играть без пароля
                AppLogger.logRemote("✅ TV Select: Adult session valid - opening channel without password", "/internal/message", "INTERNAL")
                playChannel(channel, isAdult = true)
            } else {
                // Сессия просрочена - нужно показать диалог пароля
                AppLogger.logRemote("🔐 TV Select: Adult session expired - showing password dialog", "/internal/message", "INTERNAL")
                AppLogger.log("🔐 TV Select: Showing password dialog for '${channel.data.title}'")
                val passwordFragment = PasswordDialogFragment()
                // The channel plays only when the dialog reports true. On a false result nothing
                // plays, and the preview stays stopped because releasePreviewPlayer already ran.
                passwordFragment.onPasswordValidatedListener = { if (it) playChannel(channel, isAdult = true) }
                passwordFragment.show(parentFragmentManager, "PasswordFragmentTag")
            }
            return // важный момент - без пароля не играем (если сессия истекла)
        }
        playChannel(channel, isAdult = false)
    }

    /**
     * Stores the position, then navigates to the live player. When the host activity does not
     * implement Navigation, it returns without doing either, and the preview stopped by
     * onChannelSelected stays stopped.
     */
    internal fun playChannel(channel: TvChannelsOrderedDto, isAdult: Boolean) {
        val navigation = activity as? Navigation ?: return

        val genreId = arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0

        // Восстанавливаем сохраненный индекс вместо selectedIndex
        val sharedPrefs = requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
        // The index is chosen in this order. First comes the stored index, when the stored channel
        // id equals this channel's id and the current list holds this channel at that index. Then
        // the channel's position in the current list, then the
        // view model's selected index, then 0. The id key is shared by all genres, while the index
        // key is per genre.
        val savedChannelId = sharedPrefs.getInt("saved_channel_id", -1)
        val savedIndex = sharedPrefs.getInt("saved_channel_index_genre_${genreId}", -1)

        // Example: the stored id is 42 and the index for genre 3 is 5. If the list still has
        // channel 42 at index 5, 5 is reused. If a new sort moved it to 9, indexOfFirst gives 9.
        // If the channel is not in the list, the view model's index or 0 is used.
        val actualIndex = if (savedChannelId == channel.data.id && savedIndex >= 0 &&
            viewModel.channelsState.value?.getOrNull(savedIndex)?.data?.id == channel.data.id) {
            AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Using saved index $savedIndex from SharedPreferences (matches channel ${channel.data.id})")
            savedIndex
        } else {
            val selectedIndex = viewModel.selectedIndexState.value ?: -1
            val channels = viewModel.channelsState.value ?: emptyList()
            
            // 🔍 ПРОВЕРЯЕМ: индекс из ViewModel может указывать на неправильный канал!
            val correctIndex = channels.indexOfFirst { it.data.id == channel.data.id }
            
            when {
                correctIndex >= 0 -> {
                    AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Using found index $correctIndex from channel list (channel ${channel.data.id})")
                    correctIndex
                }
                selectedIndex >= 0 -> {
                    AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Using ViewModel index $selectedIndex (fallback)")
                    selectedIndex
                }
                else -> {
                    AppLogger.logRemote("⚠️ ИСПРАВЛЕНО ПРОБЛЕМА №2: No index found, using 0 (fallback)", "/internal/message", "INTERNAL")
                    0
                }
            }
        }
        
        val selectedType = viewModel.sortTypeState.value ?: TvSortType.NUMBER
        
        // Сохраняем значения
        sharedPrefs.edit().apply {
            putInt("saved_channel_index_genre_$genreId", actualIndex)
            putInt("saved_channel_id", channel.data.id ?: -1)
            putInt("current_genre_id", genreId)
            putInt("current_sort_value", selectedType.ordinal)
        }.apply()
        
        AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Saved channel index $actualIndex for genre $genreId (channel ID: ${channel.data.id}), sort: $selectedType")

        // Запоминаем состояние, если стартуем взрослый канал (сессия на 60 минут)
        if (isAdult && isAdultChannel(channel)) {
            val masterKey = MasterKey.Builder(requireContext()).apply { setKeyScheme(MasterKey.KeyScheme.AES256_GCM) }.build()
            EncryptedSharedPreferences.create(requireContext(), "secure_prefs", masterKey, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
            val keyAlias = MasterKey.Builder(requireContext()).apply { setKeyScheme(MasterKey.KeyScheme.AES256_GCM) }.build()
            // The encrypted file named sstorage is opened or created under a keystore master key,
            // using AES-256 SIV for key names and AES-256 GCM for values.
            val sessionPrefs = EncryptedSharedPreferences.create(requireContext(), "sstorage", keyAlias, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
            
            // 60 × 60 × 1000 = 3,600,000 ms, so the session ends one hour after this play. Every
            // adult play through onChannelSelected pushes the end forward again.
            val expirationTime = 60L * 60 * 1000 + System.currentTimeMillis()
            val sessionEditor = sessionPrefs.edit()
            sessionEditor.putLong("adult_session_expiration", expirationTime)
            sessionEditor.apply()
            
            AppLogger.log("🔐 Adult session timer set: expires at ${Date(expirationTime)}")
            AppLogger.logRemote("✅ Adult password session saved with timer - player won't ask again for 60 minutes", "/internal/message", "INTERNAL")
        }

        // The constructor arguments are positional, so their order must match
        // TvChannelShowLivePlayer; the trailing comments name each slot. The favourite flag is
        // true only for the value 1, and the genre id is read from the arguments a second time
        // here.
        val playerConfig = TvChannelShowLivePlayer(
            channel.data.streamUrl, // channelUrl
            emptyList<TvShowDTO>(), // todayEpg: в preview пока не используем
            channel.data.title, // currentChannelTitle
            arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0, // genreId
            selectedType.ordinal, // sortValue
            channel.data.archive?.url, // archiveUrl
            channel.data.id, // channelId
            isAdultChannel(channel), // isAdultChannel
            channel.data.favourite == 1, // isChannelFavourite
            channel.data.number // channelNumber
        )

        // Navigation happens only after the preferences are saved and the session is written, so
        // the next screen and onResume can rely on them.
        navigation.navigateToLivePlayer(playerConfig)
    }
    
    /**
     * Определяем по полю is_adult или по ключевым словам
     */
    private fun isAdultChannel(channel: TvChannelsOrderedDto): Boolean {
        // Проверяем по данным из БД
        val isAdultFromDb = channel.data.adult == 1
        // A database flag of 1 decides the result alone. Otherwise the title, then the
        // description, are searched for any keyword while ignoring case. Example: a title
        // containing "adult" or "18+" matches, and a null title or description is skipped.
        if (isAdultFromDb) return true
        
        // Дополнительная проверка по ключевым словам
        val adultKeywords = listOf("XXX", "Porn", "Adult", "Эротика", "18+", "Взрослые", "Sex")
        
        channel.data.title?.let { title ->
            if (adultKeywords.any { keyword ->
                title.contains(keyword, ignoreCase = true)
            }) {
                AppLogger.log("🔞 Adult TV channel detected by title: ${channel.data.title}")
                return true
            }
        }
        channel.data.description?.let { description ->
            if (adultKeywords.any { keyword ->
                description.contains(keyword, ignoreCase = true)
            }) {
                AppLogger.log("🔞 Adult TV channel detected by description: $description")
                return true
            }
        }
        
        return false
    }

    /**
     * Installs the digit handler again, then restores the selection from the per-genre index saved
     * by playChannel or onPause. isRestoringFocus is cleared at once when nothing was saved or the
     * index is out of range. Otherwise it stays set while ScrollOnLayoutListener and the
     * FragmentStateTask posted 300 ms later run. For the same genre with channels present, the
     * adapter is rebuilt in place; otherwise the channels are reloaded with
     * preserveCurrentSelection true.
     */
    override fun onResume() {
        super.onResume()
        
        // Восстанавливаем digit handler при возврате с полного экрана/архива
        setupDigitKeyListener()
        AppLogger.logRemote("🔄 TV Select Fragment: onResume() - returning from fullscreen/archive, digit handler restored", "/internal/message", "INTERNAL")
        
        // Блокируем hideSideMenu на время восстановления позиции
        isRestoringFocus = true
        
        // Восстанавливаем позицию - насколько это возможно
        val sharedPrefs = requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
        val genreId = arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0
        val savedIndex = sharedPrefs.getInt("saved_channel_index_genre_${genreId}", -1)
        val savedChannelId = sharedPrefs.getInt("saved_channel_id", -1)
        
        if (savedIndex != -1) {
            AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Restoring channel index $savedIndex for genre $genreId (channel ID: $savedChannelId)")
            
            // УПРОЩЕННАЯ ЛОГИКА: Восстанавливаем позицию через ViewModel
            viewModel.selectChannel(savedIndex)
        } else {
            AppLogger.log("⚠️ TV Select: No saved channel index found for genre $genreId")
            
            // Если нет сохраненной позиции, разрешаем автофокус сразу
            isRestoringFocus = false
            AppLogger.logRemote("✅ TV Select: No restoration needed - auto-focus enabled immediately", "/internal/message", "INTERNAL")
        }
        
        // Shows the preview view again after releasePreviewPlayer hid it when a channel was
        // opened.
        previewPlayerView.visibility = View.VISIBLE
        
        // При возврате из fullscreen/архива применяем сохраненный индекс вместо ViewModel
        val currentGenreId = viewModel.genreIdState.value ?: 0
        val channels = viewModel.channelsState.value
        val sortType = viewModel.sortTypeState.value ?: TvSortType.NUMBER
        
        // For the same genre with channels already loaded, the adapter is rebuilt from the view
        // model's list without a reload. Otherwise the channels are reloaded with preserveCurrentSelection = true.
        if (genreId == currentGenreId && !channels.isNullOrEmpty()) {
            // ВСЕГДА пересоздаем адаптер
            AppLogger.logRemote("✅ TV Select: Forcing complete adapter recreation", "/internal/message", "INTERNAL")
            
            // Без сохраненного индекса используем позицию 0
            val actualSavedIndex = if (savedIndex == -1) 0 else savedIndex
            
            AppLogger.log("💾 Using SAVED index from SharedPreferences for focus restoration: $actualSavedIndex")
            
            // Полностью пересоздаем адаптер
            channelsRecyclerView.adapter = null  // Очищаем старый адаптер
            setupRecyclerView()
            channelsAdapter.updateChannels(channels)
            
            // SIMPLIFIED SCROLL RESTORATION
            AppLogger.log("🎯 TV Select: Starting simplified scroll restoration to position $actualSavedIndex")
            
            // Ensure valid position bounds
            val itemCount = channelsAdapter.itemCount
            if (actualSavedIndex < 0 || actualSavedIndex >= itemCount) {
                AppLogger.log("⚠️ TV Select: Invalid position $actualSavedIndex (itemCount: $itemCount), using position 0")
                isRestoringFocus = false
            } else {
                // Одноэтапное восстановление - wait for layout, then scroll to position
                channelsRecyclerView.addOnLayoutChangeListener(ScrollOnLayoutListener(this, actualSavedIndex, 0))
                
                // Trigger layout to ensure positions are calculated
                channelsRecyclerView.requestLayout()
            }
        } else {
            // При смене жанра или на пустом списке перезагружаем каналы
            AppLogger.log("🔄 TV Select: Reloading - genre: $genreId, sort: ${sortType.label}, preserving selected index")
            // preserveCurrentSelection true asks the view model to keep the current index across
            // the reload, unlike the first load in onViewCreated and a change of sort.
            viewModel.loadChannels(genreId, sortType, preserveCurrentSelection = true)
        }

        // Этот блок выполняется вне зависимости от условий выше
        val selectedIndex = viewModel.selectedIndexState.value ?: 0
        val finalChannel = viewModel.channelsState.value?.getOrNull(selectedIndex)

        if (finalChannel != null) {
            AppLogger.log("✅ TV Select: onResume completed - channel '${finalChannel.data.title}' at position $selectedIndex")
        }
        
        // Posts FragmentStateTask with the value 5 to the view's queue, to run on the UI thread
        // 300 ms after onResume, once the layout requested above has been queued.
        myView.postDelayed(FragmentStateTask(this, 5), 300)
    }
    
    /**
     * Передаёт событие во ViewModel
     */
    fun canAccessChannel(event: TvSelectEvent): Boolean {
        // The result is exactly what handleEvent returns; the fragment adds nothing to the
        // decision.
        return viewModel.handleEvent(event)
    }
    
    /**
     * Просто закрываем side-menu чтобы он исчез с экрана
     */
    fun closeSideMenu() {
        // Hides the tint and moves the four panels back to translationX 0. requireView throws
        // without a view, and a missing id makes the first property access throw. Both cases are
        // caught and logged, and views after the failing one are left unchanged.
        try {
            val tintMask = requireView().findViewById<View>(R.id.side_menu_tint_mask)
            val categoryFrame = requireView().findViewById<ConstraintLayout>(R.id.categories_list_frame)
            val gradientBgView = requireView().findViewById<ConstraintLayout>(R.id.right_gradient_bg_view)
            val channelsContainer = requireView().findViewById<ConstraintLayout>(R.id.list_shows_container)
            val selectedChannelImageCard = requireView().findViewById<CardView>(R.id.selected_channel_image_card)
            tintMask.visibility = View.GONE
            categoryFrame.translationX = 0f
            channelsContainer.translationX = 0f
            selectedChannelImageCard.translationX = 0f
            gradientBgView.translationX = 0f
            
            AppLogger.logRemote("✅ Side menu closed", "/internal/message", "INTERNAL")
            
        } catch (e: Exception) {
            AppLogger.log("❌ Error closing side menu: ${e.message}")
        }
    }

    /**
     * Показывает заглушку для канала 18+
     */
    private fun showAdultPlaceholder(channel: TvChannelsOrderedDto) {
        // Only the title, time and description texts and the progress bar change. The program list
        // keeps its rows.
        programTitleTextView.text = "🔞 ${channel.data.title}"
        programTimeTextView.text = "Контент 18+"
        programDescriptionTextView.text = "Для просмотра этого канала требуется ввод пароля. Нажмите ENTER для полноэкранного воспроизведения."
        programProgressBar.visibility = View.GONE
        AppLogger.log("🔞 Adult channel placeholder shown for: ${channel.data.title}")
    }
    
    /**
     * Показать опции сортировки
     */
    fun showSortingOptions() {
        try {
            // Any failure, such as a missing tvSortOptions view or a call without a view, is
            // caught and logged, and the list stays hidden.
            val sortingRecyclerView = requireView().findViewById<VerticalGridView>(R.id.tvSortOptions)
            // Показываем список сортировки
            sortingRecyclerView.visibility = View.VISIBLE
            
            // Настроить адаптер для сортировки
            val sortOptions = TvSortType.values().toList()
            // A new adapter is built on each call over TvSortType in declaration order. Picking an
            // option hides the list and reloads the current genre with preserveCurrentSelection = false. LEFT
            // hides the list and gives focus back to the channel list.
            val sortAdapter = SortOptionAdapter(
                sortOptions,
                onSortSelected = { sortType, index -> 
                    // Применить выбранную сортировку
                    sortingRecyclerView.visibility = View.GONE
                    viewModel.loadChannels(arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0, sortType, preserveCurrentSelection = false)
                },
                onDpadLeft = { sortType, index ->
                    // Возврат к списку каналов
                    sortingRecyclerView.visibility = View.GONE
                    channelsRecyclerView.requestFocus()
                }
            )
            // Each call sets a new adapter, so callbacks from a previous showing no longer fire.
            sortingRecyclerView.adapter = sortAdapter
            
            AppLogger.logRemote("✅ Sorting options displayed", "/internal/message", "INTERNAL")
            
        } catch (e: Exception) {
            AppLogger.log("❌ Error showing sorting options: ${e.message}")
        }
    }

    /**
     * Высвобождаем preview player
     */
    private fun releasePreviewPlayer() {
        // stop followed by clearMediaItems ends the stream but keeps the player, so it can be
        // attached again. Without a controller, only the view is hidden.
        val playerController = viewModel.playerController
        if (playerController != null) {
            playerController.stop()
            playerController.clearMediaItems() // the stream stops; the player stays for the next preview
        }
        
        // ВСЕГДА скрываем preview player view, даже если плеер не готов
        previewPlayerView.visibility = View.GONE
    }
    
    /**
     * Открывает новый архивный TV Guide
     */
    fun openTvGuide() {
        // Works only from selectedChannel. When nothing has been selected yet, it logs and returns
        // without opening anything.
        val channel = selectedChannel
        if (channel == null) {
            AppLogger.logRemote("❌ No channel selected for TV Guide", "/internal/message", "INTERNAL")
            return
        }
        
        // The arguments to TvChannelShowArchiveSelect are positional, like the live player config.
        // A channel without archive data gets a null URL and a minimum timeshift of 0.
        try {
            val tvChannelTvShow = channel.data
            AppLogger.log("🎯 Opening TV Guide for channel: '${tvChannelTvShow.title}'")
            
            // Preview останавливается при навигации
            try {
                AppLogger.logRemote("🛑 Live Select: Preview player will stop on navigation", "/internal/message", "INTERNAL")
            } catch (e: Exception) {
                AppLogger.log("⚠️ Could not stop preview player: ${e.message}")
            }
            
            // Получаем Navigation интерфейс через Activity
            val navigation = activity as? Navigation
            // Without a Navigation activity, nothing opens. The default archive length of 604800 s
            // is 7 × 86,400. hasPassword here uses isAdultChannel, so the adult flag and the
            // keywords both count.
            if (navigation != null) {
                // Создаем TvChannelShowArchiveSelect из текущего live канала
                val archiveConfig = TvChannelShowArchiveSelect(
                    emptyList<TvShowDTO>(), // Пустой список shows
                    tvChannelTvShow.title, // currentChannelTitle
                    arguments?.getString("EXTRA_TV_GENRE_TITLE") ?: "ТВ", // genreTitle
                    tvChannelTvShow.archive?.url, // channelArchiveUrl
                    tvChannelTvShow.id, // currentChannelId
                    tvChannelTvShow.archive?.minTimeshift ?: 0L, // minChannelTimeShift
                    tvChannelTvShow.archive?.maxTimeshift ?: 604800L, // 7 дней по умолчанию
                    isAdultChannel(channel) // isAdultShow
                )
                
                // Переходим на архивный гид через Navigation
                navigation.navigateToArchiveSelect(archiveConfig)
            }
            
        } catch (e: Exception) {
            // Failures while building the config or navigating are logged, and the screen stays as
            // it was.
            AppLogger.log("❌ Error opening TV Guide: ${e.message}")
        }
    }

    /** The program (show) list under its older name, as ChannelListUpdateTask posts it. */
    fun updateShowList(programs: List<TvShowDTO>) = updateEpgDisplay(programs)

    /**
     * Обновляет EPG отображение - принимает список программ
     */
    fun updateEpgDisplay(programs: List<TvShowDTO>) {
        AppLogger.log("updateEpgDisplay called with ${programs.size} programs")
        
        try {
            // An empty list sets placeholder texts and still clears the program list through
            // updateEpgList, so the previous channel's rows do not remain.
            if (programs.isEmpty()) {
                // Нет данных EPG
                programTitleTextView.text = "Нет данных EPG"
                programTimeTextView.text = ""
                programDescriptionTextView.text = "Данные о программах недоступны"
                programProgressBar.visibility = View.GONE
                
                // Очищаем список программ
                updateEpgList(emptyList())
                
                AppLogger.logRemote("🚀 LOREM IPSUM FIX: No EPG data - set placeholder description", "/internal/message", "INTERNAL")
                return
            }
            
            // Находим текущую программу (которая идет сейчас)
            val currentTimeSeconds = System.currentTimeMillis() / 1000L
            // A program counts as current when its start, inclusive, and end, exclusive, in Unix
            // seconds contain the present second. The first match in list order wins.
            val currentProgram = programs.firstOrNull { program ->
                currentTimeSeconds >= program.startTime && currentTimeSeconds < program.endTime
            }
            
            if (currentProgram != null) {
                // Обновляем текущую программу в UI
                programTitleTextView.text = currentProgram.title
                
                val startTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(currentProgram.startTime * 1000L))
                val endTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(currentProgram.endTime * 1000L))
                programTimeTextView.text = "$startTime - $endTime"
                
                // Показываем описание сразу
                val description = currentProgram.description?.takeIf { it.isNotEmpty() } 
                    ?: "Описание программы не доступно"
                programDescriptionTextView.text = description
                AppLogger.log("🚀 LOREM IPSUM FIX: Updated description to: '${description}'")
                
                // Обновляем прогресс полосу
                val totalDuration = currentProgram.endTime - currentProgram.startTime
                val elapsedTime = currentTimeSeconds - currentProgram.startTime
                val progress = if (totalDuration > 0) {
                    (elapsedTime * 100 / totalDuration).toInt()
                } else 0
                
                programProgressBar.progress = progress.coerceIn(0, 100)
                programProgressBar.visibility = View.VISIBLE
                
                AppLogger.log("EPG UI updated: ${currentProgram.title} ($startTime - $endTime) - ${description.take(50)}...")
            } else {
                // Нет текущей программы
                programTitleTextView.text = "Нет текущей программы"
                programTimeTextView.text = ""
                programDescriptionTextView.text = "Информация о программе не доступна"
                programProgressBar.visibility = View.GONE
                
                AppLogger.logRemote("🚀 LOREM IPSUM FIX: No current program - set placeholder description", "/internal/message", "INTERNAL")
            }
            
            // Обновляем список всех программ в центральной колонке
            updateEpgList(programs)
            
        } catch (e: Exception) {
            // An exception stops the update partway and is only logged, so some panel fields may
            // already show new text.
            AppLogger.log("Error updating EPG display: ${e.message}")
        }
    }
    
    /**
     * Обновляет список EPG программ в центральной колонке
     */
    private fun updateEpgList(programs: List<TvShowDTO>) {
        try {
            // TimeZone Debug Logging
            val currentTimeMillis = System.currentTimeMillis()
            val currentTimeSeconds = currentTimeMillis / 1000L
            val localTime = Calendar.getInstance()
            val utcTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // rawOffset excludes daylight saving, so the logged hours can differ from the clock's
            // offset during summer time.
            val timezoneOffsetSeconds = localTime.timeZone.rawOffset / 1000
            
            AppLogger.logRemote("🕐 EPG Time Debug:", "/internal/message", "INTERNAL")
            AppLogger.log("  Current millis: $currentTimeMillis")
            AppLogger.log("  Current seconds: $currentTimeSeconds")
            AppLogger.log("  Local time: ${localTime.time}")
            AppLogger.log("  UTC time: ${utcTime.time}")
            AppLogger.log("  Timezone offset: ${timezoneOffsetSeconds}s (${timezoneOffsetSeconds / 3600}h)")
            
            // Rows keep the input order. From the observer, that is the sorted list from
            // filterProgramsForToday. A null title becomes a label built from the start time.
            val epgItems = programs.mapIndexed { index, program ->
                // Program is current only if it's >= start AND < end
                val isCurrent = currentTimeSeconds >= program.startTime && currentTimeSeconds < program.endTime
                
                // REC бейдж - проверяем наличие архива у выбранного канала
                val selectedChannel = selectedChannel
                // The archive check depends only on selectedChannel and not on the program, so
                // every row in one call gets the same value.
                val hasArchive = selectedChannel?.data?.archive?.url?.isNotEmpty() == true
                
                // Example with an archive available at 14:10: a show from 14:00 to 15:00 is
                // current and REC, one from 13:00 to 14:00 has ended and is REC, and one from
                // 15:00 to 16:00 lies ahead and is not REC. Without an archive, no row is REC.
                val isRecorded = when {
                    // Текущая передача - REC если архив доступен
                    isCurrent -> {
                        if (!hasArchive) {
                            AppLogger.log("⚠️ EPG: Current program '${program.title}' - no archive available")
                            false
                        } else {
                            AppLogger.log("✅ EPG: Current program '${program.title}' shows REC - archive available")
                            true // Показываем REC для текущей передачи если архив доступен
                        }
                    }
                    
                    // Будущие передачи - без REC
                    program.endTime > currentTimeSeconds -> {
                        if (program.startTime <= currentTimeSeconds) {
                            AppLogger.log("⚠️ EPG: Unexpected time state for program '${program.title}'")
                        }
                        false
                    }
                    
                    // Прошедшие передачи - только если архив есть
                    else -> {
                        if (!hasArchive) {
                            AppLogger.log("⚠️ EPG: Program '${program.title}' ended but NO ARCHIVE - not showing as recorded")
                            false
                        } else {
                            AppLogger.log("✅ EPG: Program '${program.title}' is RECORDED - archive available")
                            true // Показываем REC только если архив доступен
                        }
                    }
                }
                
                // Format time from seconds
                val timeStr = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(program.startTime * 1000L))
                
                // The status is used only for logging. LIVE wins over REC, and both a future show
                // and an ended show without an archive are logged as FUTURE.
                val programStatus = when {
                    isCurrent -> "LIVE"
                    isRecorded -> "REC"
                    program.endTime > currentTimeSeconds -> "FUTURE"
                    else -> "FUTURE"
                }
                
                // Debug only first 8 items to avoid spam
                if (index < 8) {
                    AppLogger.log("📺 EPG[$index]: '$timeStr-${SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(program.endTime * 1000L))} ${program.title}' - status: $programStatus")
                    AppLogger.log("    Time comparison: current=${currentTimeSeconds}, start=${program.startTime}, end=${program.endTime}")
                    AppLogger.log("    Current >= start: ${currentTimeSeconds >= program.startTime}")
                    AppLogger.log("    Current < end: ${currentTimeSeconds < program.endTime}")
                    AppLogger.log("    End <= current: ${program.endTime <= currentTimeSeconds}")
                    AppLogger.log("    → isCurrent: $isCurrent, isRecorded: $isRecorded")
                }
                
                // Преобразуем TvShowDTO в элемент EPG списка
                TvChannelTvShowDTO(
                    timeStr,
                    isRecorded,
                    program.title ?: "Программа $timeStr",
                    isCurrent,
                    program.startTime,
                    program.endTime
                )
            }
            
            // The header shows the count and the span from the first row's start to the last row's
            // end. Example: 14 programs from 22:00 yesterday to 23:30 today read as 14 programs,
            // 22:00-23:30, because only HH:mm is printed.
            val currentProgramTitle = if (programs.isNotEmpty()) {
                val startTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(programs.first().startTime * 1000L))
                val endTime = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(programs.last().endTime * 1000L))
                "📺 Программы (${programs.size}) $startTime-$endTime"
            } else {
                "📺 Нет программ"
            }
            
            showListHeaderTextView.text = currentProgramTitle
            
            // КРИТИЧНО: Сначала сбрасываем выбор ДО обновления данных!
            epgAdapter.takeIf { true }?.apply {
                // takeIf { true } keeps the value, so the block acts as a null check on
                // epgAdapter. With the selection cleared, initializeEpgSelection, called by the
                // observer after this method, chooses the new row.
                selectedPosition = -1  // Сбрасываем выбор
                AppLogger.logRemote("🔄 EPG: Reset selection before updating data", "/internal/message", "INTERNAL")
                
                // Теперь обновляем данные адаптера с новыми EPG программами
                items = epgItems
                // The whole list is replaced without computing a diff, so every row is rebound.
                notifyDataSetChanged()
                
                AppLogger.log("✅ EPG: Data updated with ${epgItems.size} programs, ready for auto-selection")
            }
            
            AppLogger.log("EPG list updated: ${epgItems.size} programs in middle column")
            
        } catch (e: Exception) {
            AppLogger.log("Error updating EPG list: ${e.message}")
        }
    }
    
    /**
     * Показывает описание выбранной программы
     */
    fun updateProgramDescription(item: TvChannelTvShowDTO) {
        // The description is a fixed text chosen by the first keyword found in the title, in the
        // order below, not the program's EPG text. Example: a title with both Новости and Спорт
        // gets the news text, because news is checked first. Other titles get a prefix plus up to
        // 100 characters of the title, and a null title gets the generic text. The time line shows
        // item.startTime as it is.
        try {
            // Обновляем главный заголовок программы
            programTitleTextView.text = item.title
            
            // Обновляем время
            programTimeTextView.text = item.startTime
            
            // Описание по ключевым словам в названии
            val description = item.title?.let { title ->
                when {
                    title.contains("Новости", ignoreCase = true) -> "Информационная программа с последними новостями"
                    title.contains("Фильм", ignoreCase = true) -> "Художественный фильм"
                    title.contains("Сериал", ignoreCase = true) -> "Телевизионный сериал"
                    title.contains("Спорт", ignoreCase = true) -> "Спортивная программа"
                    title.contains("Погода", ignoreCase = true) -> "Прогноз погоды"
                    title.contains("Мультфильм", ignoreCase = true) -> "Анимационная программа"
                    title.contains("Концерт", ignoreCase = true) -> "Музыкальная программа"
                    title.contains("Передача", ignoreCase = true) -> "Телевизионная передача"
                    else -> "Программа: ${title.take(100)}"
                }
            } ?: "Выбранная программа для просмотра"
            
            programDescriptionTextView.text = description
            AppLogger.log("🚀 LOREM IPSUM FIX: Updated selected program description: '$description'")
            
        } catch (e: Exception) {
            AppLogger.log("🚀 LOREM IPSUM FIX: Error updating program description: ${e.message}")
            // On failure the description shows an error text, while the title and time keep
            // whatever had already been set.
            programDescriptionTextView.text = "Ошибка загрузки описания программы"
        }
    }
    

    /**
     * Cleanup on view destruction
     */
    override fun onDestroyView() {
        // Cancels the EPG job and gives MainActivity a handler that consumes no keys, so digits
        // stop reaching this fragment's listener. The preview player is then stopped.
        super.onDestroyView()
        // Отменяем EPG задачи
        epgUpdateJob?.cancel()
        epgUpdateJob = null
        
        // Сбрасываем dialogEventHandler
        (activity as? MainActivity)?.dialogEventHandler = { false }
        
        // Stops and empties the shared player, so the preview stream does not keep playing after
        // the view is gone.
        releasePreviewPlayer()
    }
    
    /**
     * Overwrites the per-genre index with the first visible row, not the selected one. When
     * leaving through playChannel, this runs after that method, so a position stored here replaces
     * the index it just wrote. The position can only be read from a LinearLayoutManager. For any
     * other layout manager the cast gives null, the position is -1, and nothing is stored.
     */
    override fun onPause() {
        super.onPause()
        // Save current channel position before leaving fragment
        try {
            // The isInitialized check avoids UninitializedPropertyAccessException when no view was
            // ever created.
            if (::channelsRecyclerView.isInitialized) {
                val layoutManager = channelsRecyclerView.layoutManager as? LinearLayoutManager
                val currentPosition = layoutManager?.findFirstVisibleItemPosition() ?: -1
                
                // A list with no visible rows reports -1, and the stored index is then left as it
                // was.
                if (currentPosition >= 0) {
                    val genreId = arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0
                    val sharedPrefs = requireContext().getSharedPreferences("TvChannelSelectPrefs", Context.MODE_PRIVATE)
                    
                    sharedPrefs.edit().apply {
                        putInt("saved_channel_index_genre_$genreId", currentPosition)
                        apply()
                    }
                    
                    AppLogger.log("💾 TV Select: Saved scroll position $currentPosition for genre $genreId")
                }
            }
        } catch (e: Exception) {
            AppLogger.log("❌ TV Select: Error saving scroll position: ${e.message}")
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
