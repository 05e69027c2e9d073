/*
 * Shows one genre's catalogue of shows as a paged list on mobile and opens a chosen show as a
 * season list, the player or a details screen. onViewCreated binds the views, buttons, search
 * result and paging, then collects the view model's state into render while the view is started.
 * Row taps and the select button go through trySelect and beginOpen, which refuse a tap that comes
 * too soon, comes while a dialog is open or comes while work started by the last accepted tap is
 * still running. openMovie then applies the adult check, which leads either to loading link
 * details or to the password dialog. Page turns start a five-second timer that clears the
 * PageSwitcher's cooldownActive flag unless render has already cleared it on a new list.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import sorting.SortOptionAdapter
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.SortByType
import settings.AuthTokenProvider
import storage.PrefsStorage
import app.alterex.search.TextInputFragment
import app.alterex.show.AlterexShowSelectViewModelUIState
import app.alterex.show.copy
import app.events.GridScrollEvent
import app.events.SearchQueryEvent
import app.events.ShowFavoriteFilterEvent
import app.events.SortChangeEvent
import app.events.ShowRefreshEvent
import app.screen.AlterexMoviePlayer
import alterex.ScrollListener
import alterex.TouchSlopListener
import com.bumptech.glide.Glide
import app.events.GridNavigationEvent
import kotlinx.coroutines.flow.update
import screen.VodDetailsArgs
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.Navigation
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.dialogs.alterex.episode.EpisodeSelectDialogFragment
import com.ixvoro.iptv.presentation.dialogs.alterex.season.SeasonSelectDialogFragment
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.mobile.setOnBackPressedHandler
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import logging.AppLogger
import mobileui.MovieListAdapter
import mobileui.PageSwitcher

@AndroidEntryPoint
class MobileAlterexShowSelectFragment : MobileFragmentHiltBase() {

    /**
     * Scoped to the fragment, not its view, so a recreated view finds the same uiState, including
     * the genre set on the first creation.
     */
    private val viewModel: AlterexShowSelectViewModel by viewModels()
    /**
     * Set in onViewCreated by casting the host activity, so hosting this screen in an activity
     * that does not implement Navigation throws there.
     */
    private lateinit var navigation: Navigation

    /** The adult session the PIN dialog opens (60 minutes). */
    private fun hasAdultSession(): Boolean =
        AuthTokenProvider(requireContext(), PrefsStorage(requireContext())).isPasswordSessionValid()

    /**
     * Bound in onViewCreated; as lateinit they throw if read before it, and onPause's
     * hideSortOverlay relies on sortOverlay being bound by then.
     */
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
     * Created once per fragment instance; the season dialog is reused and shown again only when it
     * is not already added.
     */
    private val episodeDialog = EpisodeSelectDialogFragment()
    private val seasonDialog = SeasonSelectDialogFragment()

    /**
     * Uptime of the last accepted tap; 0 means no tap has been accepted yet, which skips the 700
     * ms check.
     */
    private var lastTapUptime = 0L
    /**
     * Uptime of the last accepted open, or null when none is pending; onPause clears it so the
     * 30-second guard does not carry over.
     */
    private var lastOpenUptime: Long? = null
    /**
     * Snapshot of the child jobs of both scopes taken just after an accepted tap's action runs; an
     * active job missing from it was started later.
     */
    private var seenItems: Set<Job> = emptySet()
    /**
     * Timer from the most recent page turn; each new turn cancels and replaces it.
     */
    private var cooldownJob: Job? = null

    /**
     * Cleared to null each time a view is created.
     */
    private var pendingSortKey: String? = null
    private var pendingFilter: String? = null
    private var pendingGenre: String? = null

    /** A dialog of this screen closed (seasons, password): the list is shown again. */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Only fragments of parentFragmentManager are reported, because registration passes false;
        // isResumed keeps a dialog closing behind another screen from sending a refresh.
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f is DialogFragment && isResumed) viewModel.onEvent(ShowRefreshEvent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.m_vod_screen, container, false)

    /**
     * onViewCreated also sends InitialLoad, so a first display sends it twice, while a resume that
     * keeps the existing view sends it once.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onEvent(GridNavigationEvent.InitialLoad)
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so each view adds the callbacks once and
        // removes them once.
        parentFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaves the sort overlay closed for the next visit; clearing lastOpenUptime lets the
        // first tap after returning pass without the network-wait check.
        hideSortOverlay()
        lastOpenUptime?.let {
            lastOpenUptime = null
            AppLogger.log("MobileAlterex: переход завершён — уход с экрана")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        navigation = activity as Navigation
        (activity as? MainActivity)?.let { main -> main.handleDialogEvent = viewModel::handleDialogEvent }

        // A missing argument gives 1, and a missing title gives the "all" string; the title is
        // upper-cased, e.g. "Drama" becomes "DRAMA".
        val genreId = arguments?.getInt("EXTRA_ALTEREX_GENRE_ID", 1) ?: 1
        val genreName = (arguments?.getString("EXTRA_ALTEREX_GENRE_TITLE")
            ?: getString(R.string.text_all))
            .uppercase()
        // The genre is stored once per view model; a recreated view keeps the one it has.
        if (!viewModel.uiState.value.isViewModelAlive) {
            viewModel.uiState.update { it.copy(genreId = genreId, genreTitle = genreName, isViewModelAlive = true) }
        }

        titleView = view.findViewById(R.id.m_vod_title)
        pageLabel = view.findViewById(R.id.m_vod_page)
        progressView = view.findViewById(R.id.m_vod_progress)
        emptyView = view.findViewById(R.id.m_vod_empty)
        detailsPanel = view.findViewById(R.id.m_vod_details_panel)
        posterView = view.findViewById(R.id.m_vod_poster)

        // The numbers select branches in ShowSelectClickListener: 1 select, 2 details, 3 sort
        // overlay, 4 search, 5 back.
        view.findViewById<View>(R.id.btSelectMovie).setOnClickListener(ShowSelectClickListener(this, 1))
        view.findViewById<View>(R.id.btMovieDetails).setOnClickListener(ShowSelectClickListener(this, 2))
        view.findViewById<View>(R.id.btSortDate).setOnClickListener(ShowSelectClickListener(this, 3))
        view.findViewById<View>(R.id.btSearch).setOnClickListener(ShowSelectClickListener(this, 4))
        view.findViewById<View>(R.id.btGoBack).setOnClickListener(ShowSelectClickListener(this, 5))

        // Tied to viewLifecycleOwner, so the listener goes away with the view; a missing or empty
        // query sends no event.
        parentFragmentManager.setFragmentResultListener(
            "alterexSearchDialog_Result",
            viewLifecycleOwner,
        ) { _, bundle ->
            val query = bundle.getString("alterexSearchDialogSearchQuery", "")
            if (query.isNotEmpty()) viewModel.onEvent(SearchQueryEvent(query))
        }

        list = view.findViewById(R.id.m_vod_list)

        list.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
        // Both row callbacks check the tapped index and id against the current state first; the
        // first opens the show, the second opens its details.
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

        // The first callback loads the previous page and the second the next; each also restarts
        // the cooldown timer.
        paging = PageSwitcher(
            {
                viewModel.onEvent(GridNavigationEvent.OnLoadPreviousPage)
                scheduleCooldownReset()
            },
            {
                viewModel.onEvent(GridNavigationEvent.OnLoadNextPage)
                scheduleCooldownReset()
            },
        )
        // The spacing dimension, truncated to whole pixels, serves as the drag threshold for the
        // edge gesture.
        val listSpacing = resources.getDimension(R.dimen.recycler_view_spacing)
        // A drag past the list's top or bottom edge turns the page.
        list.addOnItemTouchListener(ScrollListener(TouchSlopListener(listSpacing.toInt()), paging::turn))

        sortOverlay = view.findViewById(R.id.m_vod_sort_overlay)
        view.findViewById<View>(R.id.btSortScreenClose).setOnClickListener(ShowSelectClickListener(this, 0))
        // Only the first four SortByType constants, in declaration order, are offered; one
        // callback hides the overlay and the other sends the chosen sort.
        view.findViewById<RecyclerView>(R.id.sort_options).setAdapter(
            SortOptionAdapter(
                SortByType.values().take(4),
                { hideSortOverlay() },
                { sort: SortByType -> viewModel.onEvent(SortChangeEvent(sort)) },
            ),
        )

        setupMobileScreen(this)
        setOnBackPressedHandler(this) { hideSortOverlay() }
        // Registered after the views are bound, so a dialog destroyed from now on can trigger
        // ShowRefreshEvent.
        parentFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        pendingSortKey = null
        pendingFilter = null
        pendingGenre = null

        // Collection stops when the view drops below STARTED and restarts on return, so render
        // redraws from the latest state after each restart.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(it) }
            }
        }

        viewModel.onEvent(GridNavigationEvent.InitialLoad)
    }

    // Не даёт открыть новый переход, пока предыдущий ещё ждёт ответа
    private fun beginOpen(
        what: String,
        action: () -> Unit = {},
    ): Boolean {
        // Checks run in order: open dialog, 700 ms since the last tap, then the network wait.
        // Example: an accepted tap at 10,000 ms and another at 10,500 ms gives 500 < 700, so the
        // second is rejected; one at 11,000 ms passes that check but is still rejected if a job
        // started after the snapshot is active within 30,000 ms.
        if (hasDialogOpen()) return false
        val now = SystemClock.uptimeMillis()
        if (lastTapUptime != 0L && now - lastTapUptime < 700L) return false
        if (lastOpenUptime != null && now - lastOpenUptime!! < 30_000L &&
            collectVisibleItems().any { it.isActive && it !in seenItems }
        ) {
            AppLogger.log("MobileAlterex: касание ($what) пропущено — прошлый переход ждёт сети")
            return false
        }
        lastTapUptime = now
        lastOpenUptime = now
        action()
        // Taken after the action runs, so jobs the action itself starts count as seen, and only
        // later work, such as loads launched after this returns, blocks the next tap.
        seenItems = collectVisibleItems().toSet()
        return true
    }

    /**
     * Returns true only when the overlay was visible and is now hidden.
     */
    private fun hideSortOverlay(): Boolean {
        if (sortOverlay.visibility == View.VISIBLE) {
            sortOverlay.visibility = View.GONE
            return true
        }
        return false
    }

    /**
     * Counts any DialogFragment in parentFragmentManager, including the search, season and
     * password dialogs.
     */
    private fun hasDialogOpen(): Boolean = parentFragmentManager.fragments.any { it is DialogFragment }

    // Дочерние корутины экрана и ViewModel
    private fun collectVisibleItems(): ArrayList<Job> {
        // Only direct children are listed; the fragment's lifecycleScope is used, not the view's,
        // so the cooldown timer is not counted but the player URL coroutine launched in openMovie
        // is.
        val pagerItems = viewModel.viewModelScope.coroutineContext.job.children.toList()
        val listItems = lifecycleScope.coroutineContext.job.children.toList()
        return ArrayList(listItems + pagerItems)
    }

    private fun trySelect(
        index: Int,
        url: String,
    ): Boolean {
        // Guards against a stale index after a page change. Example: index 3 tapped with id "A"
        // while row 3 now holds "B" gives false, with no event and no open.
        val row = viewModel.state.value.movies.getOrNull(index)
        if (row?.movieId != url) return false
        return beginOpen("строка $index") { viewModel.onEvent(GridScrollEvent(index)) }
    }

    private fun navigateToDetails() {
        // Details need a selected movie in uiState; without one, nothing is sent or loaded.
        val movie = viewModel.uiState.value.selectedMovie
        if (movie == null) {
            AppLogger.log("MobileAlterex: «О фильме» без выбранного фильма — переход отменён")
            return
        }
        // PlayerOpened is sent before loading; a failed load sends InitialLoad instead of
        // navigating.
        viewModel.onEvent(GridNavigationEvent.PlayerOpened)
        viewModel.loadMovieLinkDetails(
            movie.id.toString(),
            { movieInfo ->
                val detail =
                    VodDetailsArgs(
                        title = movie.title ?: "Unknown Title",
                        age = movie.ageTag ?: "Unknown Age",
                        time = movie.duration,
                        year = movie.year,
                        actors = movieInfo.data.actors ?: "No actors listed",
                        genre = movie.genres ?: "Genre not specified",
                        country = movie.country ?: "Country not specified",
                        director = movie.authors ?: "Director unknown",
                        description = movieInfo.data.description ?: "No description available",
                        poster = movie.poster,
                    )
                navigation.navigateToVodDetails(detail)
            },
            {
                viewModel.onEvent(GridNavigationEvent.InitialLoad)
            },
        )
    }

    fun openMovie(
        movieId: String,
        passwordEntered: Boolean,
    ) {
        // Matches on the id's string form in the current uiState list; an id not in that list is
        // logged and nothing opens.
        val movie = viewModel.uiState.value.movies.shows?.find { it.id?.toString() == movieId }
        val adultSessionValid =
            try {
                hasAdultSession()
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
        // Reads the genre title from the arguments, not from uiState, and matches "XXX" in any
        // letter case.
        val adultGenre = resolvedGenreTitle.contains("XXX", ignoreCase = true)
        val ageLimit = movie.ageTag
        val adultFlag = movie.isAdult
        // Example: isAdult 0, ageTag "16+" and a title without "XXX" give false, so the show loads
        // at once; an ageTag of "18+" alone makes it true.
        val adultForced = adultFlag == 1 || (ageLimit?.contains("18+") == true) || adultGenre

        // A movie forced to adult is loaded only when passwordEntered is true or the adult session
        // is valid. Otherwise it ends in the password dialog.
        if (!adultForced || passwordEntered || adultSessionValid) {
            if (!adultForced || passwordEntered || adultSessionValid) {
                // The failure callback is empty, so a failed load leaves the screen unchanged.
                viewModel.loadMovieLinkDetails(
                    movie.id.toString(),
                    { resp ->
                        val seasonsSource = resp.data.seasons
                        // Null seasons count as 0, which sends the show straight to playback.
                        val seasonCount = seasonsSource?.size ?: 0
                        AppLogger.log("MobileAlterex: сезонов у «${movie.title}» — $seasonCount")
                        if (seasonCount > 0) {
                            // Sent with the whole response before any season handling, in both the
                            // single-season and the multi-season case.
                            viewModel.onEvent(ShowFavoriteFilterEvent(resp))
                            if (seasonCount == 1) {
                                // With a single season, its number and episode count are taken
                                // from that season. No dialog is
                                // shown.
                                val series = AlterexSeasonDTO(seasonsSource!!.first().number, seasonsSource.first().series.size)
                                viewModel.handleSeasonChooseEvent(series)
                            } else {
                                // Each season becomes its number and episode count; the arguments
                                // are replaced every time the dialog is shown.
                                val seasons = seasonsSource!!.map { AlterexSeasonDTO(it.number, it.series.size) }
                                seasonDialog.takeIf { !it.isAdded }?.let {
                                    it.arguments =
                                        Bundle().also { b ->
                                            b.putParcelableArray("EXTRA_SEASONS_DATA", seasons.toTypedArray())
                                        }
                                    it.show(parentFragmentManager, "SeasonsFragmentTag")
                                }
                            }
                        } else {
                            // Plays only when the view model's current movie has this id and the
                            // player has not been opened from this state, so repeated loads do not
                            // navigate twice.
                            val video = viewModel.currentMovie()?.takeIf { it.id == movie.id.toString() }
                            if (video != null && !viewModel.state.value.isPlayerNavigated) {
                                lifecycleScope.launch {
                                    // A null URL is only logged; PlayerOpened is not sent and no
                                    // navigation happens.
                                    val url = viewModel.getVodPlayUrl(movie.id.toString(), null)
                                    if (url != null) {
                                        viewModel.onEvent(GridNavigationEvent.PlayerOpened)
                                        navigation.navigateToAlterexMoviePlayer(AlterexMoviePlayer(video, url))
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
                showPasswordDialog(movieId)
            }
        } else {
            AppLogger.log("MobileAlterex: фильм 18+ — запрошен пароль")
            showPasswordDialog(movieId)
        }
    }

    /**
     * Skips the dialog when one with this tag already exists or the manager's state is saved,
     * because showing it after state is saved throws.
     */
    private fun showPasswordDialog(movieId: String) {
        val fm = parentFragmentManager
        val alreadyShown = fm.findFragmentByTag("PasswordFragmentTag") != null
        val isStateSaved = fm.isStateSaved
        if (alreadyShown || isStateSaved) {
            AppLogger.log("MobileAlterex: диалог пароля уже открыт — повтор пропущен")
            return
        }
        val dialog = PasswordDialogFragment()
        // An accepted password calls openMovie again with passwordEntered true, which looks the
        // movie up again in the current list.
        dialog.onPasswordValidatedListener = { accepted: Boolean ->
            AppLogger.log("MobileAlterex: пароль проверен — $accepted")
            if (accepted) {
                openMovie(movieId, passwordEntered = true)
            } else {
                AppLogger.log("MobileAlterex: пароль отклонён")
            }
        }
        dialog.onCancel = { AppLogger.log("MobileAlterex: диалог пароля закрыт") }
        dialog.show(fm, "PasswordFragmentTag")
    }

    /** Draws the catalogue state: rows, title, page, the selected film's poster. */
    private fun render(state: AlterexShowSelectViewModelUIState) {
        val rows = state.movies
        // A new page has arrived: the next turn is allowed again.
        if (rows != movieAdapter.currentList) paging.cooldownActive = false
        movieAdapter.submitList(rows)
        titleView.text = state.screenTitle
        // Shown as current over last, e.g. page 2 of 7 reads "2 / 7".
        pageLabel.text = "${state.currentPage} / ${state.lastPage}"
        progressView.visibility = View.GONE
        emptyView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        val poster = state.selectedMoviePoster
        // A null or empty poster hides the panel and skips the image load.
        detailsPanel.visibility = if (poster.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!poster.isNullOrEmpty()) Glide.with(this).load(poster).into(posterView)
    }

    /** The screen's buttons: 0 closes the sort overlay, 1 opens the selected film, 2 its details, 3 the sort overlay, 4 search, 5 back. */
    private class ShowSelectClickListener(
        private val fragment: MobileAlterexShowSelectFragment,
        private val kind: Int,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            with(fragment) {
                // Kind 1 uses the state's selectedIndex and goes through trySelect like a row tap;
                // 5 and any other value fall to the back dispatcher.
                when (kind) {
                    0 -> hideSortOverlay()
                    1 -> {
                        val state = viewModel.state.value
                        val row = state.movies.getOrNull(state.selectedIndex)
                        if (row != null && trySelect(state.selectedIndex, row.movieId)) openMovie(row.movieId, false)
                    }
                    2 -> navigateToDetails()
                    3 -> sortOverlay.visibility = View.VISIBLE
                    4 -> TextInputFragment().show(parentFragmentManager, "AlterexSearchDialogFragment")
                    else -> requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
    }

    private fun scheduleCooldownReset() {
        // Only the latest turn's timer survives. Example: turns at 0 s and 3 s leave a single
        // check at 8 s.
        cooldownJob?.cancel()
        cooldownJob =
            viewLifecycleOwner.lifecycleScope.launch {
                delay(5_000)
                // Acts only if render has not already cleared the flag on a new list, so a page
                // that arrives in time produces no log.
                if (paging.cooldownActive) {
                    AppLogger.log("MobileAlterex: страница не пришла за 5000 мс — кулдаун снят")
                    paging.cooldownActive = false
                }
            }
    }
}
