/*
 * Shows one genre's shows as a paged list, sending events to StartAlterexShowSelectViewModel and
 * drawing its state flow into the list, page counter, progress and error views. A drag past the
 * list's edge reaches turnPage through TouchSlopListener and ScrollListener. turnPage either
 * retries a page that ended empty or asks for the next or previous page. A genre panel waits up to
 * 3 s for genres, and a tapped genre restarts the list from its first page. A tapped row is
 * checked against the current state, passes through AdultGate, then gets a stream address and
 * opens playback on the host activity; pageTimedOut is shared by the retry, its 5 s reset and the
 * state observer.
 */
package com.ixvoro.iptv.presentation.mobile.legacy

import adapters.ChannelListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import settings.AuthTokenProvider
import storage.PrefsStorage
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.PlaybackRoute
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.mobile.MobileFragmentHiltBase
import com.ixvoro.iptv.presentation.mobile.setOnBackPressedHandler
import com.ixvoro.iptv.presentation.mobile.setupMobileScreen
import showselect.EnterScreen
import showselect.LeaveScreen
import showselect.LoadNextPage
import showselect.LoadPreviousPage
import showselect.SearchQuery
import showselect.SelectMovie
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import app.alterex.search.TextInputFragment
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import logging.AppLogger
import alterex.TouchSlopListener
import alterex.AlterexListAdapter
import alterex.RouteViewModel
import alterex.ScrollListener

@AndroidEntryPoint
class MobileStartAlterexShowSelectFragment  : MobileFragmentHiltBase() {

    private val viewModel: StartAlterexShowSelectViewModel by viewModels()
    private lateinit var navigation: ArchiveHost
    /**
     * The gate gets the session check and the password dialog as callbacks. Both use
     * requireContext or childFragmentManager, so they only work while the fragment is attached.
     */
    private val adultGate = AdultGate(::isAdultSessionValid, ::showPasswordDialog)
    /**
     * Holds the running address request, so a second tap cannot start another one while it is
     * active.
     */
    private var playJob: Job? = null

    lateinit var list: RecyclerView
    lateinit var layoutManager: LinearLayoutManager

    private lateinit var titleView: TextView
    private lateinit var pagesView: TextView
    private lateinit var progressView: View
    private lateinit var errorView: TextView
    private lateinit var moviesAdapter: AlterexListAdapter
    private lateinit var touchSlopListener: TouchSlopListener
    private lateinit var genreOverlay: View
    private lateinit var genreAdapter: ChannelListAdapter
    private var genrePanelJob: Job? = null
    private val genreViewModel: RouteViewModel by viewModels()
    private var pageResetJob: Job? = null
    /**
     * Set only by handlePageLoadFailure. It is cleared by the observer once films arrive or the
     * load settles, by the 5 s reset, and by a tap on the error view.
     */
    private var pageTimedOut = false
    private var pendingGenreSlug: String? = null
    private var pendingGenreTitle: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mobile_alterex_start_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated also sends EnterScreen, so a newly created view sends it there and again
        // here.
        viewModel.onEvent(EnterScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws if the host activity does not implement ArchiveHost.
        navigation = activity as ArchiveHost
        val args = arguments
        // A missing bundle or key both give genre 0.
        val genreId = args?.getInt("EXTRA_ALTEREX_START_GENRE_ID", 0) ?: 0
        val genreTitle = args?.getString("EXTRA_ALTEREX_START_GENRE_TITLE")
            ?: getString(R.string.text_all)
        AppLogger.log("MobileStart: \u044d\u043a\u0440\u0430\u043d \u043e\u0442\u043a\u0440\u044b\u0442 \u2014 \u0436\u0430\u043d\u0440 $genreId${genreTitle.uppercase()}")

        titleView = view.findViewById(R.id.m_legacy_start_title)
        titleView.text = genreTitle.uppercase()
        pagesView = view.findViewById(R.id.m_legacy_start_pages)
        progressView = view.findViewById(R.id.m_legacy_start_progress)
        errorView = view.findViewById(R.id.m_legacy_start_error)
        // The flag is cleared first; handlePageLoadFailure sets it again only if the state is idle
        // and empty, so a tap during a load or with films on screen just drops the error mode.
        errorView.setOnClickListener {
            pageTimedOut = false
            handlePageLoadFailure()
        }
        view.findViewById<View>(R.id.m_legacy_start_back)
            .setOnClickListener {
                // With the genre panel closed the on-screen back button leaves the screen.
                if (!closeGenrePanel()) requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        view.findViewById<View>(R.id.m_legacy_start_search).setOnClickListener {
            AppLogger.log("MobileStart: поиск")
            TextInputFragment().show(childFragmentManager, "StartSearchDialogFragment")
        }
        view.findViewById<View>(R.id.m_legacy_start_menu_pages)
            .setOnClickListener { openGenrePanel() }
        // The search dialog's result: a non-empty query starts a search, and an empty one sends
        // EnterScreen instead.
        childFragmentManager.setFragmentResultListener("alterexSearchDialog_Result", viewLifecycleOwner) { _, bundle ->
            val query = bundle.getString("alterexSearchDialogSearchQuery", "")
            if (query.isNotEmpty()) viewModel.onEvent(SearchQuery(query)) else viewModel.onEvent(EnterScreen)
        }
        list = view.findViewById(R.id.m_legacy_start_list)
        val layoutManager1 = LinearLayoutManager(requireContext())
        layoutManager = layoutManager1
        list.layoutManager = layoutManager1
        moviesAdapter = AlterexListAdapter { position -> onMovieTap(position) }
        list.adapter = moviesAdapter

        val viewConfiguration = ViewConfiguration.get(requireContext())
        // Three times the system slop is compared with the hint dimension and the larger wins. For
        // example, a slop of 8 px gives 24, and a 40 px dimension would then be used.
        val touchSlop = viewConfiguration.scaledTouchSlop * 3
        val moveVoiceThreshold = resources.getDimensionPixelSize(R.dimen.move_to_voice_hint_threshold)
        touchSlopListener = TouchSlopListener(max(touchSlop, moveVoiceThreshold))
        list.addOnItemTouchListener(ScrollListener(touchSlopListener, ::turnPage))

        genreOverlay = view.findViewById(R.id.m_legacy_start_genre_overlay)
        view.findViewById<View>(R.id.m_legacy_start_genre_scrim)
            .setOnClickListener { closeGenrePanel() }
        genreAdapter = ChannelListAdapter({ item: GenreDTO -> onGenreTap(item) }, 3)
        view.findViewById<RecyclerView>(R.id.m_legacy_start_genre_list).adapter = genreAdapter
        // Restores the panel after recreation, but it only appears once openGenrePanel has
        // received genres.
        if (savedInstanceState != null && savedInstanceState.getBoolean("m_start_genre_panel_open")) openGenrePanel()

        // the route from the arguments is applied only once per ViewModel lifetime
        val firstEntry = !genreViewModel.routed
        genreViewModel.routed = true
        if (firstEntry) {
            viewModel.genreId = genreId
            viewModel.genreTitle = genreTitle.uppercase()
            viewModel.loadShows()
        } else {
            AppLogger.log("MobileStart: \u043c\u0430\u0440\u0448\u0440\u0443\u0442 \u0443\u0436\u0435 \u043f\u0440\u0438\u043c\u0435\u043d\u0451\u043d \u2014 \u0436\u0430\u043d\u0440 ViewModel \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d")
        }

        setupMobileScreen(this)
        // Back gets closeGenrePanel's result, which is true only when an open panel was just
        // closed.
        setOnBackPressedHandler(this) { closeGenrePanel() }

        pageTimedOut = false
        pendingGenreSlug = null
        pendingGenreTitle = null
        // The collector starts before EnterScreen, so the state that event produces is drawn.
        observeState()
        viewModel.onEvent(EnterScreen)
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs in the view's lifecycle scope and stops when the view is destroyed.
            viewModel.state.collect { state ->
                if (state.movies != moviesAdapter.currentList) moviesAdapter.submitList(state.movies)

                val hasItems = state.movies.isNotEmpty()
                if (pageTimedOut && hasItems) {
                    // the retried page came with films: the error gives way to the list
                    pageTimedOut = false
                    errorView.visibility = View.GONE
                    progressView.visibility = View.GONE
                } else if (pageTimedOut && !state.isLoading) {
                    // страница не вернулась — явный индикатор ошибки вместо заставки
                    errorView.visibility = View.VISIBLE
                    progressView.visibility = View.GONE
                    pagesView.text = ""
                } else {
                    errorView.visibility = View.GONE
                    progressView.visibility = if (
                        state.isLoading && !hasItems
                    ) View.VISIBLE else View.GONE
                    // Page values arrive as strings, and anything non-numeric becomes 0 and hides
                    // the counter. For example, "2" and "7" show "PAGE 2/7", while "" and "7" show
                    // nothing.
                    val page = state.page.toIntOrNull() ?: 0
                    val totalPages = state.totalPages.toIntOrNull() ?: 0
                    val shown = totalPages > 0 && page > 0
                    pagesView.text = if (shown) {
                        "PAGE $page/$totalPages"
                    } else {
                        ""
                    }
                    // The flag survives only while a page with a known counter is loading and has
                    // no films yet, for example loading page 3/7 with an empty list.
                    if (hasItems || !(state.isLoading && shown)) pageTimedOut = false
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view check skips the panel flag when there is no view, since genreOverlay is only
        // assigned in onViewCreated.
        if (view != null && genreOverlay.visibility == View.VISIBLE) outState.putBoolean("m_start_genre_panel_open", true)
    }

    /**
     * Returns true only when it actually hid the panel. Callers use that to decide whether back
     * should leave the screen.
     */
    fun closeGenrePanel(): Boolean {
        if (genreOverlay.visibility != View.VISIBLE) return false
        genreOverlay.visibility = View.GONE
        return true
    }

    fun openGenrePanel() {
        // Repeated taps are ignored while a panel load is still waiting.
        if (genrePanelJob?.isActive == true) return
        // Genres are requested only when none are held yet; otherwise the held list is used at
        // once.
        if (viewModel.genres.value.isEmpty()) viewModel.loadGenres()
        genrePanelJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Waits up to 3000 ms for the first non-empty genre list. On timeout a toast is
                // shown and the panel stays hidden.
                val genres = withTimeout(3000L) {
                    viewModel.genres.first { it.isNotEmpty() }
                }
                // Rebinds only when the genres changed, because notifyDataSetChanged redraws every
                // row.
                if (genres != genreAdapter.items) {
                    genreAdapter.items = genres
                    genreAdapter.notifyDataSetChanged()
                }
                genreOverlay.visibility = View.VISIBLE
            } catch (_: TimeoutCancellationException) {
                AppLogger.log("MobileStart: \u0436\u0430\u043d\u0440\u044b \u043d\u0435 \u043f\u0440\u0438\u0448\u043b\u0438 \u0437\u0430 3000 \u043c\u0441")
                Toast.makeText(requireContext(),
                    R.string.archive_genres_error, Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Returns true when it took over the gesture as a retry; turnPage relies on this to retry
     * instead of turning the page.
     */
    fun handlePageLoadFailure(): Boolean {
        // A load that ended without films is a failed page.
        val current = viewModel.state.value
        // It is not a failure while loading, nor when films are shown.
        if (current.isLoading || current.movies.isNotEmpty()) return false
        AppLogger.log("MobileStart: \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u043b\u0430\u0441\u044c \u2014 \u043f\u043e\u0432\u0442\u043e\u0440 \u0432\u043c\u0435\u0441\u0442\u043e \u043b\u0438\u0441\u0442\u0430\u043d\u0438\u044f")
        pageTimedOut = true
        viewModel.loadMovies()
        schedulePageRequestReset()
        return true
    }

    fun schedulePageRequestReset() {
        // Cancelling the old timer means only the latest retry's 5 s window counts.
        pageResetJob?.cancel()
        pageResetJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(5000L)
            if (pageTimedOut) {
                AppLogger.log("MobileStart: \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u043f\u0440\u0438\u0448\u043b\u0430 \u0437\u0430 5000 \u043c\u0441 \u2014 \u0437\u0430\u0441\u0442\u0430\u0432\u0430 \u0441\u043d\u044f\u0442\u0430")
                pageTimedOut = false
            }
        }
    }

    /**
     * Any exception while checking counts as an invalid session.
     */
    private fun isAdultSessionValid(): Boolean = try {
        AuthTokenProvider(requireContext(), PrefsStorage(requireContext())).isPasswordSessionValid()
    } catch (_: Exception) { false }

    private fun showPasswordDialog(onResult: (Boolean) -> Unit) {
        // Only one password dialog at a time. A request made while one is showing returns without
        // calling onResult.
        if (childFragmentManager.findFragmentByTag("PasswordFragmentTag") != null) return
        val passwordFragment = PasswordDialogFragment()
        passwordFragment.onPasswordValidatedListener = { granted ->
            AppLogger.log("MobileStart: \u043f\u0430\u0440\u043e\u043b\u044c 18+ " +
                if (granted) "принят" else "отклонён")
            onResult(granted)
        }
        passwordFragment.show(childFragmentManager, "PasswordFragmentTag")
    }

    private fun onMovieTap(position: Int) {
        /*если страница уже заменилась (перелистывание/сброс/обновление),
         позиция может указывать в пустоту — игнорируем касание*/
        val key = moviesAdapter.currentList.getOrNull(position)?.movieId
        // The adapter's row and the state's row must carry the same movieId. For example, if the
        // adapter still shows page 2 while the state already holds page 3, the ids differ and the
        // tap is dropped.
        if (key == null || key != viewModel.state.value.movies.getOrNull(position)?.movieId) {
            AppLogger.log("MobileStart: \u043a\u0430\u0441\u0430\u043d\u0438\u0435 \u0441\u0442\u0440\u043e\u043a\u0438 $position \u043f\u0440\u043e\u043f\u0443\u0449\u0435\u043d\u043e \u2014 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f")
            return
        }
        viewModel.onEvent(SelectMovie(position))
        // With no selected movie after the event, nothing happens.
        val movie = viewModel.selectedMovie() ?: return
        adultGate.check(movie, ::play, false)
    }

    fun onGenreTap(item: GenreDTO) {
        closeGenrePanel()
        // The title changes at once, before the new genre's list arrives.
        titleView.text = item.title.uppercase()
        viewModel.genreId = item.id
        viewModel.genreTitle = item.title.uppercase()
        // An empty query starts the chosen genre over from its first page.
        viewModel.onEvent(SearchQuery(""))
    }

    /** A drag past the list's edge: the next or previous page. */
    fun turnPage(turn: `MobileStartEdgePaging$Turn`) {
        // If the current page ended empty, the drag retries that page instead of moving.
        if (handlePageLoadFailure()) return
        viewModel.onEvent(if (turn == `MobileStartEdgePaging$Turn`.NEXT) LoadNextPage else LoadPreviousPage)
    }

    private fun play(movie: AlterexShowDTO_Num1) {
        // Taps are ignored while the list is loading or while an earlier address request is still
        // running.
        if (viewModel.state.value.isLoading || playJob?.isActive == true) return
        playJob = viewLifecycleOwner.lifecycleScope.launch {
            val link = viewModel.getVodPlayUrl(movie.id)
            if (link.isNullOrEmpty()) {
                AppLogger.log("MobileStart: \u0430\u0434\u0440\u0435\u0441 \u043f\u043e\u0442\u043e\u043a\u0430 \u0444\u0438\u043b\u044c\u043c\u0430 ${movie.id} \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d")
                Toast.makeText(requireContext(), R.string.open_movie_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            // LeaveScreen is sent only after a non-empty address is obtained, just before
            // navigation.
            viewModel.onEvent(LeaveScreen)
            navigation.openPlayback(
                PlaybackRoute(
                    0L, movie, link
                )
            )
        }
    }
}
