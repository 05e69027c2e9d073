/*
 * Shows a channel's programme archive as two Leanback grids, one of dates and one of programmes,
 * and opens the archive player for the chosen programme. onCreateView builds both adapters so that
 * key presses become ArchiveEvents for the view model, reads the channel details from the
 * arguments, sends a ScreenEnterEvent, and then collects uiState to refill both grids and the
 * description. activeList records which grid has focus, and the other grid is dimmed through the
 * adapters' isBright flags. Choosing a programme runs playSelectedArchive; on an adult channel it
 * sets loading and returns, the PIN dialog appears when uiState reports isAgeDialogVisible, and a
 * validated PIN calls playSelectedArchive again with the check passed.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import app.screen.TvChannelShowArchivePlayer
import app.tvfocus.ArchiveSelectFragmentBase
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import epg.dto.TvChannelTvShowDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.Navigation
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.tv.select_show.archive.TvChannelShowArchiveSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import events.ArchiveEvent
import events.GridNavigationEvent
import events.ScreenEnterEvent
import app.tvfocus.SelectFragmentResultListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import j4.AppLog
import tv.guide.adapters.ArchiveAdapter
import tv.guide.adapters.DateAdapter
import java.time.LocalDate

@AndroidEntryPoint
class TvChannelShowArchiveSelectFragment : ArchiveSelectFragmentBase() {
    /**
     * Assigned after dateListAdapter, but the date callbacks already use it, so those callbacks
     * must not fire before that assignment.
     */
    lateinit var showListAdapter: ArchiveAdapter

    lateinit var myView: View

    lateinit var headerTitleTextView: TextView
    lateinit var descriptionTextView: TextView

    val viewModel: TvChannelShowArchiveSelectViewModel by viewModels()

    lateinit var navigation: Navigation

    /**
     * Which of the two grids is active; setActiveList uses it to decide which grid is shown
     * bright.
     */
    enum class ActiveListType {
        DATES,
        SHOWS
    }

    /**
     * Starts as DATES, so the first focus on the date grid makes setActiveList return early
     * without touching brightness.
     */
    private var activeList = ActiveListType.DATES
    lateinit var dateList: VerticalGridView
    lateinit var showList: VerticalGridView
    
    // Режим EPG History
    private var epgHistoryMode: Boolean = false

    lateinit var dateListAdapter: DateAdapter
    var archiveUrl: String = ""
    var epgGenre: String = ""
    var channelTitle: String = ""
    /**
     * Bundle.getInt gives 0 when EXTRA_CHANNEL_ID is absent.
     */
    private var channelId: Int = 0

    /** The channel is an adult one: its programmes ask for the PIN. */
    private var isAdultShow: Boolean = false

    /**
     * Fixed when the fragment is created; used as the starting date for ArchiveAdapter and for
     * ScreenEnterEvent.
     */
    val currentDate: LocalDate = LocalDate.now()
    /**
     * Holds the uiState collector once onCreateView has run, so onDestroyView can stop it.
     */
    private var job: Job = Job()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.tv_channel_show_archive_select, container, false)

        dateListAdapter = DateAdapter(
            { // onItemSelected
                // Order matters: drop the old programme highlight, dim the dates, tell the view
                // model to Reset, then move focus; the focus listener's setActiveList(SHOWS) then
                // returns early.
                showListAdapter.clearSelection()
                // Переключаемся на список показов
                setActiveList(ActiveListType.SHOWS)
                sendEvent(GridNavigationEvent.Reset)
                showList.requestFocus()
            },
            { sendEvent(GridNavigationEvent.PreviousDate) }, // onUpPressed
            { sendEvent(GridNavigationEvent.NextDate) }, // onDownPressed
        )

        dateList = myView.findViewById<VerticalGridView>(R.id.tv_archive_date_list)
        dateList.adapter = dateListAdapter
        // The view is not attached yet here, so the posted requestFocus further down repeats this
        // once the layout exists.
        dateList.requestFocus()  // Фокус на списке дат при открытии

        // focus listener
        dateList.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setActiveList(ActiveListType.DATES)
                }
            }

        showListAdapter = ArchiveAdapter(
            currentDate, // selectedDate
            emptyList<TvChannelTvShowDTO>(), // tvShows
            { // onArchiveSelected
                // false means the adult check still applies; only the password dialog passes true.
                playSelectedArchive(this@TvChannelShowArchiveSelectFragment, false)
            },
            { // onUpBottomReached
                sendEvent(GridNavigationEvent.PreviousProgram)
            },
            { // onDownBottomReached
                sendEvent(GridNavigationEvent.NextProgram)
            },
            { // onLeftPressed
                // Выходим из архива
                AppLogger.log(
                    "🔄 Archive: DPAD_LEFT from programs - EXITING archive",
                    "/internal/message",
                    "INTERNAL"
                )
                // Leaving the programme grid to the left closes this screen.
                parentFragmentManager.popBackStack()
            },
            { // onRightPressed
                // При нажатии DPAD_RIGHT - переключаем фокус на список дат
                AppLogger.log(
                    "🔄 Archive: DPAD_RIGHT from programs - switching focus to DATE list",
                    "/internal/message",
                    "INTERNAL"
                )
                // Сбрасываем визуальное выделение
                showListAdapter.clearSelection()
                // Переключаемся на список дат
                setActiveList(ActiveListType.DATES)
                // Переносим фокус на список дат
                try {
                    dateList.requestFocus()
                    AppLogger.log("✅ Archive: Focus successfully moved to DATE list (right)", "/internal/message", "INTERNAL")
                } catch (e: Exception) {
                    AppLog.error("❌ Archive: Error moving focus to DATE list: ", e.message)
                }
            },
        )

        showList = myView.findViewById<VerticalGridView>(R.id.tv_archive_show_list)
        showList.adapter = showListAdapter
        
        // Увеличиваем размер кэша View для улучшения производительности
        showList.setItemViewCacheSize(50)
        
        // Настраиваем RecycledViewPool для лучшего переиспользования View
        val recycledViewPool = showList.recycledViewPool
        recycledViewPool.setMaxRecycledViews(1, 50)  // Кэшируем до 50 ViewHolder для view type 1

        // focus listener
        showList.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    setActiveList(ActiveListType.SHOWS)
                }
            }

        // Runs after layout, when the date grid can actually take focus.
        myView.post {
            dateList.requestFocus()
        }
        headerTitleTextView = myView.findViewById(R.id.tv_archive_header_title)
        descriptionTextView = myView.findViewById(R.id.tv_archive_description)

        // Without arguments every field keeps its default, so epgGenre stays empty rather than
        // taking the fallback used for a missing genre key.
        val bundle = arguments
        bundle?.let {
            archiveUrl = it.getString("EXTRA_ARCHIVE_URL") ?: ""
            channelId = it.getInt("EXTRA_CHANNEL_ID")
            channelTitle = it.getString("EXTRA_CHANNEL_TITLE") ?: ""

            epgGenre = it.getString("EXTRA_EPG_CHANNEL_GENRE") ?: "ВСЕ"

            // Read here but not used further in this method.
            val minTimeShift = it.getLong("EXTRA_MIN_TIME_SHIFT")
            val maxTimeShift = it.getLong("EXTRA_MAX_TIME_SHIFT")

            // getBoolean gives false when the key is absent, so the PIN check is skipped.
            isAdultShow = it.getBoolean("IS_ADULT_SHOW")
        }

        val archiveText = resources.getString(R.string.text_archive)
        // Genre and channel title are uppercased before formatting, e.g. "news" and "first" become
        // "NEWS" and "FIRST".
        headerTitleTextView.text = resources.getString(
            R.string.archive_title,
            archiveText, epgGenre.uppercase(), channelTitle.uppercase()
        )

        sendEvent(
            ScreenEnterEvent(
                channelId = channelId,
                date = currentDate,
                channelName = channelTitle,
                channelUrl = archiveUrl,
            )
        )

        // Throws ClassCastException if the host activity does not implement Navigation;
        // playSelectedArchive later casts it to MainActivity as well.
        navigation = activity as Navigation

        // lifecycleScope belongs to the fragment, not its view, so this job is cancelled by hand
        // in onDestroyView to avoid writing into views of a destroyed layout.
        job = lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                dateListAdapter.submitList(state.dateItems)
                showListAdapter.updateData(state.epgItems)
                descriptionTextView.text = state.epgForSelectedDate
                // An adult programme asks for the PIN before it plays.
                if (state.isAgeDialogVisible) {
                    // Loading is turned off before the dialog so the screen does not stay in a
                    // loading state behind it.
                    viewModel.setLoading(false)
                    showPasswordDialog(this@TvChannelShowArchiveSelectFragment)
                }
            }
        }

        // Слушаем результат с информацией о текущей передаче
        parentFragmentManager.setFragmentResultListener(
            "currentShowInfo",
            this.viewLifecycleOwner,
            SelectFragmentResultListener(0, this)
        )

        // Передаём во вью-модель коллбек перехода в режим EPG History
        viewModel.onEpgHistoryClick = {
            AppLogger.log("🎯 Archive: Callback received - navigating to EPG History", "/internal/message", "INTERNAL")
            if (!epgHistoryMode) {
                // Переключаемся на список дат (слева) чтобы пользователь мог выбрать дату
                try {
                    dateList.requestFocus()
                    epgHistoryMode = true
                    
                    // Добавляем индикатор в заголовок
                    val currentTitle = headerTitleTextView.text
                    // Prevents a second prefix if the title already carries it.
                    if (!currentTitle.contains("EPG История", ignoreCase = false)) {
                        headerTitleTextView.text = "EPG История - $currentTitle"
                    }
                    
                    AppLogger.log("✅ Archive: Focus moved to DATE list (EPG History mode)", "/internal/message", "INTERNAL")
                } catch (e: Exception) {
                    AppLog.error("❌ Archive: Error focusing DATE list: ", e.message)
                }
            } else {
                AppLogger.log("⚠️ Archive: Already in EPG History mode - ignoring", "/internal/message", "INTERNAL")
            }
        }

        return myView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the callback keeps the view model from calling into this fragment after its
        // view is gone.
        viewModel.onEpgHistoryClick = null
        job.cancel()
    }

    fun setActiveList(listType: ActiveListType) {
        // Returning early avoids a full notifyDataSetChanged on both adapters when focus listeners
        // and callbacks report the same list twice.
        if (activeList == listType) return

        activeList = listType
        when (listType) {
            ActiveListType.DATES -> {
                AppLogger.log("📅 Archive: Activated DATES list", "/internal/message", "INTERNAL")
                updateListBrightness(isDateListBright = true, isShowListBright = false)
            }
            ActiveListType.SHOWS -> {
                AppLogger.log("📺 Archive: Activated SHOWS list", "/internal/message", "INTERNAL")
                updateListBrightness(isDateListBright = false, isShowListBright = true)
            }
        }
    }

    
    /**
     * ✨ Обновляет яркость левого (даты) и правого (шоу) списков
     * @param isDateListBright true если список дат яркий (активен), false если тусклый (неактивен)
     * @param isShowListBright true если список шоу яркий (активен), false если тусклый (неактивен)
     */
    private fun updateListBrightness(isDateListBright: Boolean, isShowListBright: Boolean) {
        // Only an adapter whose flag actually changed is rebound, since notifyDataSetChanged
        // redraws every row of that grid.
        try {
            // 1. Обновляем DateListAdapter
            if (dateListAdapter.isBright != isDateListBright) {
                dateListAdapter.isBright = isDateListBright
                dateListAdapter.notifyDataSetChanged()
                AppLogger.debug("📅 DateListAdapter: Brightness set to $isDateListBright")
            }
            
            // 2. Обновляем ShowListAdapter
            if (showListAdapter.isBright != isShowListBright) {
                showListAdapter.isBright = isShowListBright
                showListAdapter.notifyDataSetChanged()
                AppLogger.debug("📺 ShowListAdapter: Brightness set to $isShowListBright")
            }
            
            AppLogger.debug("✨ Archive: DATE brightness = $isDateListBright, SHOW brightness = $isShowListBright")
        } catch (e: Exception) {
            AppLog.error("❌ Archive: Error updating visual state: ", e.message)
        }
    }

    /**
     * Every user action in this screen reaches the view model through handleEvent.
     */
    private fun sendEvent(event: ArchiveEvent) = viewModel.handleEvent(event)

    /**
     * The helpers take the fragment as an explicit argument so the dialog listener can call back
     * into it.
     */
    companion object {
        const val DEFAULT_INDEX = 0

        private fun playSelectedArchive(
            self: TvChannelShowArchiveSelectFragment,
            hasTriedToWatchFullList: Boolean,
        ) {
            // Trace: with selectedEpgIndex null, or an index such as 3 when epgForDate has two
            // items, selectedShow is null, needPassword is false, the URL check fails and the
            // method returns without navigating.
            val playerForSelectedUrl = with(self.viewModel) {
                val selectedShow: TvShowDTO? =
                    state.value.selectedEpgIndex?.let { state.value.epgForDate.getOrNull(it.toInt()) }
                val needPassword = selectedShow != null && self.isAdultShow

                // Передача под паролем, а пароль ещё не подтверждён - плеер не открываем
                if (needPassword && !hasTriedToWatchFullList) {
                    setLoading(true)
                    null
                } else {
                    val archiveUrl = state.value.archiveUrl
                    // Needs an archive URL, a selected show and hasArchive; any one missing
                    // returns null, and loading is left as it was.
                    if (archiveUrl != null && selectedShow != null && selectedShow.hasArchive) {
                        setLoading(false)
                        TvChannelShowArchivePlayer(
                            archiveUrl,
                            selectedShow.startTime,
                            selectedShow.endTime,
                            state.value.channelName,
                            selectedShow.title,
                            state.value.channelId,
                            0L,
                        )
                    } else {
                        null
                    }
                }
            }
            if (playerForSelectedUrl == null) {
                return
            }

            (self.navigation as MainActivity).navigateToArchivePlayer(
                playerForSelectedUrl,
            )
        }

        fun showPasswordDialog(self: TvChannelShowArchiveSelectFragment) {
            val dialog = PasswordDialogFragment().apply {
                // Only a true result retries playback; a false result leaves the screen as it is.
                onPasswordValidatedListener = {
                    if (it) {
                        playSelectedArchive(
                            self = self,
                            hasTriedToWatchFullList = true
                        )
                    }
                }
            }
            // Shown on the activity's fragment manager under a fixed tag, so it does not depend on
            // this fragment's child manager.
            dialog.show(self.requireActivity().supportFragmentManager, "PasswordFragmentTag")
        }
    }
}
