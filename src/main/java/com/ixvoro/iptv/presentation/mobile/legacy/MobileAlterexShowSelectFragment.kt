package com.ixvoro.iptv.presentation.mobile.legacy

import adapters.SortOptionsAdapter
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.FragmentCallbacks
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.SortByType
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.MovieDetailsRoute
import com.ixvoro.iptv.presentation.activities.Navigation
import com.ixvoro.iptv.presentation.activities.PlayerRoute
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.dialogs.alterex.episode.EpisodesDialog
import com.ixvoro.iptv.presentation.dialogs.alterex.season.SeasonsDialog
import com.ixvoro.iptv.presentation.mobile.MobileScreenSetup
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import events.ChangeSort
import events.SelectRow
import events.ShowDetailsLoaded
import events.VideotekaSimpleEvent
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import listeners.ListScrollListener
import logging.AppLogger
import mobileui.FragmentResultHandler
import mobileui.ListTouchListener
import mobileui.MobileBaseFragment
import mobileui.MovieListAdapter
import mobileui.PageSwitcher
import mobileui.StateCollector
import storage.SettingsStorage

@AndroidEntryPoint
class MobileAlterexShowSelectFragment : MobileBaseFragment() {

    private val viewModel: AlterexShowSelectViewModel by viewModels()
    private lateinit var navigation: Navigation

    @Inject
    lateinit var settingsStorage: SettingsStorage

    private lateinit var paging: PageSwitcher
    private lateinit var list: RecyclerView
    private lateinit var movieAdapter: MovieListAdapter
    private lateinit var titleView: TextView
    private lateinit var pageLabel: TextView
    private lateinit var progressView: View
    private lateinit var emptyView: View
    private lateinit var sortOverlay: View
    private lateinit var detailsPanel: View
    private lateinit var posterView: ImageView

    /**
     * The same dialog instances are kept for the fragment's lifetime.
     */
    private val episodeDialog = EpisodesDialog()
    private val seasonDialog = SeasonsDialog()

    private var lastTapUptime = 0L
    private var lastOpenUptime: Long? = null
    private var seenItems: Set<Job> = emptySet()
    private var cooldownJob: Job? = null

    private var pendingSortKey: String? = null
    private var pendingFilter: String? = null
    private var pendingGenre: String? = null

    private val fragmentCallbacks = FragmentCallbacks(3, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.m_vod_screen, container, false)

    override fun onResume() {
        super.onResume()
        viewModel.onEvent(VideotekaSimpleEvent.Refresh)
    }

    override fun onDestroyView() {
        // The callbacks are unregistered here because they are registered again on every
        // onViewCreated.
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        hideSortOverlay()
        // Leaving the screen ends the pending transition, which lifts the 30 s block in beginOpen.
        lastOpenUptime?.let {
            lastOpenUptime = null
            AppLogger.log("MobileAlterex: переход завершён — уход с экрана")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This throws if the host activity does not implement Navigation.
        navigation = activity as Navigation
        (activity as? MainActivity)?.let { main -> main.dialogEventHandler = viewModel::handleDialogEvent }

        // A missing key or missing arguments both give genre id 1. The title falls back to the
        // "all" string and is uppercased.
        val genreId = arguments?.getInt("EXTRA_ALTEREX_GENRE_ID", 1) ?: 1
        val genreName = (arguments?.getString("EXTRA_ALTEREX_GENRE_TITLE")
            ?: getString(R.string.text_all))
            .uppercase()
        viewModel.setGenre(genreId, genreName)

        titleView = view.findViewById(R.id.m_vod_title)
        pageLabel = view.findViewById(R.id.m_vod_page)
        progressView = view.findViewById(R.id.m_vod_progress)
        emptyView = view.findViewById(R.id.m_vod_empty)
        detailsPanel = view.findViewById(R.id.m_vod_details_panel)
        posterView = view.findViewById(R.id.m_vod_poster)

        view.findViewById<View>(R.id.btSelectMovie).setOnClickListener(ShowSelectClickListener(this, 1))
        view.findViewById<View>(R.id.btMovieDetails).setOnClickListener(ShowSelectClickListener(this, 2))
        view.findViewById<View>(R.id.btSortDate).setOnClickListener(ShowSelectClickListener(this, 3))
        view.findViewById<View>(R.id.btSearch).setOnClickListener(ShowSelectClickListener(this, 4))
        view.findViewById<View>(R.id.btGoBack).setOnClickListener(ShowSelectClickListener(this, 5))

        parentFragmentManager.setFragmentResultListener(
            "alterexSearchDialog_Result",
            viewLifecycleOwner,
            FragmentResultHandler(0, this),
        )

        list = view.findViewById(R.id.m_vod_list)

        list.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        movieAdapter =
            MovieListAdapter(
                { index, url ->
                    if (trySelect(index, url)) openMovie(url, false)
                },
                { index, url ->
                    if (trySelect(index, url)) navigateToDetails()
                },
            )
        list.setAdapter(movieAdapter)

        paging = PageSwitcher(
            {
                viewModel.onEvent(VideotekaSimpleEvent.PreviousPage)
                scheduleCooldownReset()
            },
            {
                viewModel.onEvent(VideotekaSimpleEvent.NextPage)
                scheduleCooldownReset()
            },
        )
        val listSpacing = resources.getDimension(R.dimen.recycler_view_spacing)
        list.addOnItemTouchListener(ListTouchListener(this, listSpacing))
        list.addOnScrollListener(ListScrollListener(1, this))

        sortOverlay = view.findViewById(R.id.m_vod_sort_overlay)
        view.findViewById<View>(R.id.btSortScreenClose).setOnClickListener(ShowSelectClickListener(this, 0))
        view.findViewById<RecyclerView>(R.id.sort_options).setAdapter(
            SortOptionsAdapter(
                { sort: SortByType ->
                    viewModel.onEvent(ChangeSort(sort))
                    // The overlay closes once a sort option is chosen.
                    hideSortOverlay()
                },
                4,
            ),
        )

        MobileScreenSetup.setupScreen(this)
        // Back closes the sort overlay through hideSortOverlay.
        MobileScreenSetup.setBackHandler(this) { hideSortOverlay() }
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        // Pending sort, filter and genre values are reset each time a view is created.
        pendingSortKey = null
        pendingFilter = null
        pendingGenre = null

        viewLifecycleOwner.lifecycleScope.launch {
            // State is collected only while the view is at least STARTED and stops when it drops
            // below.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect(StateCollector(1, this@MobileAlterexShowSelectFragment))
            }
        }

        // On first display Refresh is sent both here and from onResume.
        viewModel.onEvent(VideotekaSimpleEvent.Refresh)
    }

    // Не даёт открыть новый переход, пока предыдущий ещё ждёт ответа
    private fun beginOpen(
        what: String,
        action: () -> Unit = {},
    ): Boolean {
        if (hasDialogOpen()) return false
        val now = SystemClock.uptimeMillis()
        // Taps closer than 700 ms are dropped. For example, taps at 10_000 and 10_500 uptime give
        // 500 < 700, so the second is rejected. A value of 0 means no tap yet.
        if (lastTapUptime != 0L && now - lastTapUptime < 700L) return false
        // For up to 30 s after the last accepted tap, a new one is refused while any coroutine
        // that was not in the post-action snapshot is still active.
        if (lastOpenUptime != null && now - lastOpenUptime!! < 30_000L &&
            collectVisibleItems().any { it.isActive && it !in seenItems }
        ) {
            AppLogger.log("MobileAlterex: касание ($what) пропущено — прошлый переход ждёт сети")
            return false
        }
        lastTapUptime = now
        lastOpenUptime = now
        action()
        // The snapshot is taken after action() runs, so jobs started by action() never block later
        // taps. Only jobs launched afterwards do, such as the loads started by openMovie right
        // after trySelect.
        seenItems = collectVisibleItems().toSet()
        return true
    }

    private fun hideSortOverlay(): Boolean {
        if (sortOverlay.visibility == View.VISIBLE) {
            sortOverlay.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Any DialogFragment in the parent manager counts, not just this screen's dialogs.
     */
    private fun hasDialogOpen(): Boolean = parentFragmentManager.fragments.any { it is DialogFragment }

    // Дочерние корутины экрана и ViewModel
    private fun collectVisibleItems(): ArrayList<Job> {
        // Only direct children of the ViewModel scope and of the fragment's own lifecycleScope are
        // counted. The view lifecycle scope is not included.
        val pagerItems = viewModel.viewModelScope.coroutineContext.job.children.toList()
        val listItems = lifecycleScope.coroutineContext.job.children.toList()
        return ArrayList(listItems + pagerItems)
    }

    private fun trySelect(
        index: Int,
        url: String,
    ): Boolean {
        // The index must still point at the same movie id. A stale index or one out of range (null
        // row) is rejected before beginOpen.
        val row = viewModel.uiState.value.items.getOrNull(index)
        if (row?.movieId != url) return false
        return beginOpen("строка $index") { viewModel.onEvent(SelectRow(index)) }
    }

    private fun navigateToDetails() {
        // Details are ignored while loading and need a selected movie. LeaveScreen is sent before
        // the request. A failed request sends Refresh.
        if (viewModel.uiState.value.isLoading) return
        val movie = viewModel.getSelectedMovie()
        if (movie == null) {
            AppLogger.log("MobileAlterex: «О фильме» без выбранного фильма — переход отменён")
            return
        }
        viewModel.onEvent(VideotekaSimpleEvent.LeaveScreen)
        viewModel.loadMovieDetails(
            movie.id.toString(),
            { movieInfo ->
                val detail =
                    MovieDetailsRoute(
                        videoId = movie.id,
                        name = movie.name ?: "Unknown Title",
                        ageLimit = movie.ageLimit ?: "Unknown Age",
                        ratingMPAA = movie.ratingMPAA,
                        ratingImdb = movie.ratingImdb,
                        actors = movieInfo.data.actors ?: "No actors listed",
                        genres = movie.genres ?: "Genre not specified",
                        country = movie.country ?: "Country not specified",
                        director = movie.director ?: "Director unknown",
                        description = movieInfo.data.description ?: "No description available",
                        bigPic = movie.bigPic ?: "default_poster_url",
                        null,
                    )
                (navigation as MainActivity).openMovieDetails(detail)
            },
            {
                viewModel.onEvent(VideotekaSimpleEvent.Refresh)
            },
        )
    }

    fun openMovie(
        movieId: String,
        passwordEntered: Boolean,
    ) {
        val movie = viewModel.findMovie(movieId)
        // Any exception here, including a failed cast of settingsStorage, counts as no valid adult
        // session.
        val adultSessionValid =
            try {
                (settingsStorage as AuthDataStore).isAdultSessionValid()
            } catch (e: Exception) {
                false
            }
        AppLogger.log(
            "MobileAlterex: открытие фильма ${movie?.id}, passwordEntered=$passwordEntered, adultSessionValid=$adultSessionValid",
        )
        if (movie == null) {
            AppLogger.log("MobileAlterex: фильма id=$movieId в текущем списке нет")
            return
        }
        val resolvedGenreTitle = arguments?.getString("EXTRA_ALTEREX_GENRE_TITLE") ?: ""
        val adultGenre = resolvedGenreTitle.contains("XXX", ignoreCase = true)
        val ageLimit = movie.ageLimit
        val adultFlag = movie.adult
        // Three things mark a movie as adult: the flag is exactly 1, the age limit contains "18+",
        // or the raw genre argument contains "XXX" in any case. A missing genre argument gives "",
        // which never matches.
        val adultForced = adultFlag == 1 || (ageLimit?.contains("18+") == true) || adultGenre

        // A movie forced to adult is loaded only when passwordEntered is true. Otherwise it ends
        // in the password dialog whether or not the adult session is valid, and only the log line
        // differs.
        if (!adultForced || passwordEntered || adultSessionValid) {
            if (!adultForced || passwordEntered) {
                viewModel.loadMovieDetails(
                    movie.id.toString(),
                    { resp ->
                        val seasonsSource = resp.data.seasons
                        val seasonCount = seasonsSource?.size ?: 0
                        AppLogger.log("MobileAlterex: сезонов у «${movie.name}» — $seasonCount")
                        if (seasonCount > 0) {
                            viewModel.onEvent(ShowDetailsLoaded(resp, null))
                            if (seasonCount == 1) {
                                // With a single season, the number is always set to 1 and its
                                // episode count is taken from that season's series. No dialog is
                                // shown.
                                val series = AlterexSeasonDTO(1, seasonsSource!!.first().series.size)
                                viewModel.onSeasonSelected(series)
                            } else {
                                val seasons = seasonsSource!!.map { AlterexSeasonDTO(it.number, it.series.size) }
                                // The dialog instance is reused, so it is shown only when it is
                                // not already added.
                                seasonDialog.takeIf { !it.isAdded }?.let {
                                    it.arguments =
                                        Bundle().also { b ->
                                            b.putParcelableArray("EXTRA_SEASONS_DATA", seasons.toTypedArray())
                                        }
                                    it.e0(parentFragmentManager, "SeasonsFragmentTag")
                                }
                            }
                        } else {
                            // Playback is skipped while the list is loading. A null URL is only
                            // logged.
                            if (!viewModel.uiState.value.isLoading) {
                                lifecycleScope.launch {
                                    val url = viewModel.getMovieUrl(movie.id.toString(), null)
                                    if (url != null) {
                                        viewModel.onEvent(VideotekaSimpleEvent.LeaveScreen)
                                        (navigation as MainActivity).openPlayer(PlayerRoute(movie, url))
                                    } else {
                                        AppLogger.log("MobileAlterex: адрес фильма ${movie.id} не получен")
                                    }
                                }
                            }
                        }
                    },
                    { },
                )
            } else {
                showPasswordDialog(movie.id)
            }
        } else {
            AppLogger.log("MobileAlterex: фильм 18+ — запрошен пароль")
            showPasswordDialog(movie.id)
        }
    }

    private fun showPasswordDialog(movieId: String) {
        val fm = parentFragmentManager
        val alreadyShown = fm.findFragmentByTag("PasswordFragmentTag") != null
        val isStateSaved = fm.isStateSaved
        // Showing is skipped when the tag is already present or the manager's state is already
        // saved.
        if (alreadyShown || isStateSaved) {
            AppLogger.log("MobileAlterex: диалог пароля уже открыт — повтор пропущен")
            return
        }
        val dialog = PasswordDialogFragment()
        dialog.onPasswordChecked = { accepted: Boolean ->
            AppLogger.log("MobileAlterex: пароль проверен — $accepted")
            if (accepted) {
                // After acceptance the whole check reruns with passwordEntered = true, which goes
                // straight to loading details.
                openMovie(movieId, passwordEntered = true)
            } else {
                AppLogger.log("MobileAlterex: пароль отклонён")
            }
        }
        dialog.setOnCloseListener { AppLogger.log("MobileAlterex: диалог пароля закрыт") }
        dialog.f0(fm, "PasswordFragmentTag")
    }

    private fun scheduleCooldownReset() {
        // Each page turn cancels the previous timer. If the paging cooldown is still set 5 s after
        // the last turn, it is cleared. The timer runs in the view lifecycle scope, so it stops
        // with the view.
        cooldownJob?.cancel()
        cooldownJob =
            viewLifecycleOwner.lifecycleScope.launch {
                delay(5_000)
                if (paging.cooldownActive) {
                    AppLogger.log("MobileAlterex: страница не пришла за 5000 мс — кулдаун снят")
                    paging.cooldownActive = false
                }
            }
    }
}
