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
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthPreferences
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.PlaybackRoute
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.mobile.ArchiveNavigation
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.ChannelRoute
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.ScreenLeft
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.ScreenShown
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.SelectMovie
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartGenreItem
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.presentation.activities.MainActivity
import dagger.hilt.android.AndroidEntryPoint
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.delay
import logging.AppLogger
import alterex.AlterexBaseFragment
import alterex.TouchSlopListener
import alterex.AlterexListAdapter
import alterex.RouteViewModel
import alterex.ScrollListener

@AndroidEntryPoint
class MobileStartAlterexShowSelectFragment  : AlterexBaseFragment() {

    private val viewModel: StartAlterexShowSelectViewModel by viewModels()
    private lateinit var navigation: ArchiveHost
    private val adultGate = AdultGate(::isAdultSessionValid, ::showPasswordDialog)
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
    private var pageTimedOut = false
    private var pendingGenreSlug: String? = null
    private var pendingGenreTitle: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mobile_alterex_start_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        viewModel.dispatch(ScreenShown)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        navigation = activity as ArchiveHost
        val args = arguments
        val genreId = args?.getInt("EXTRA_ALTEREX_START_GENRE_ID", 0) ?: 0
        val genreTitle = args?.getString("EXTRA_ALTEREX_START_GENRE_TITLE")
            ?: getString(R.string.text_all)
        AppLogger.log("MobileStart: \u044d\u043a\u0440\u0430\u043d \u043e\u0442\u043a\u0440\u044b\u0442 \u2014 \u0436\u0430\u043d\u0440 $genreId${genreTitle.uppercase()}")

        titleView = view.findViewById(R.id.m_legacy_start_title)
        pagesView = view.findViewById(R.id.m_legacy_start_pages)
        progressView = view.findViewById(R.id.m_legacy_start_progress)
        errorView = view.findViewById(R.id.m_legacy_start_error)
        errorView.setOnClickListener {
            pageTimedOut = false
            handlePageLoadFailure()
        }
        view.findViewById<View>(R.id.m_legacy_start_back)
            .setOnClickListener { closeGenrePanel() }
        view.findViewById<View>(R.id.m_legacy_start_search).setOnClickListener {
            clickAction.clickSearchButton(childFragmentManager,
                searchDialogFragmentTag, requireContext(), TAG_LOG_MOBILE_START_TAG)
        }
        view.findViewById<View>(R.id.m_legacy_start_menu_pages)
            .setOnClickListener { openGenrePanel() }
        childFragmentManager.setFragmentResultListener("alterexSearchDialog_Result", viewLifecycleOwner) { _, _ ->
            viewModel.dispatch(ScreenShown)
        }
        list = view.findViewById(R.id.m_legacy_start_list)
        val layoutManager1 = LinearLayoutManager(requireContext())
        layoutManager = layoutManager1
        list.layoutManager = layoutManager1
        moviesAdapter = AlterexListAdapter { position -> onMovieTap(position) }
        list.adapter = moviesAdapter

        val viewConfiguration = ViewConfiguration.get(requireContext())
        val touchSlop = viewConfiguration.scaledTouchSlop * 3
        val moveVoiceThreshold = resources.getDimensionPixelSize(R.dimen.move_to_voice_hint_threshold)
        touchSlopListener = TouchSlopListener(max(touchSlop, moveVoiceThreshold))
        list.addOnItemTouchListener(ScrollListener(this))

        genreOverlay = view.findViewById(R.id.m_legacy_start_genre_overlay)
        view.findViewById<View>(R.id.m_legacy_start_genre_scrim)
            .setOnClickListener { closeGenrePanel() }
        genreAdapter = ChannelListAdapter({ item: StartGenreItem -> onGenreTap(item) }, 3)
        view.findViewById<RecyclerView>(R.id.m_legacy_start_genre_list).adapter = genreAdapter
        if (savedInstanceState != null && savedInstanceState.getBoolean("m_start_genre_panel_open")) openGenrePanel()

        // the route from the arguments is applied only once per ViewModel lifetime
        val firstEntry = !genreViewModel.routed
        genreViewModel.routed = true
        if (firstEntry) {
            viewModel.dispatchPage(genreId, genreTitle.uppercase(), 20)
        } else {
            AppLogger.log("MobileStart: \u043c\u0430\u0440\u0448\u0440\u0443\u0442 \u0443\u0436\u0435 \u043f\u0440\u0438\u043c\u0435\u043d\u0451\u043d \u2014 \u0436\u0430\u043d\u0440 ViewModel \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d")
        }

        ArchiveNavigation.setupViewState(this)
        ArchiveNavigation.setupViewNavigation(this) { closeGenrePanel() }

        pageTimedOut = false
        pendingGenreSlug = null
        pendingGenreTitle = null
        observeState()
        viewModel.dispatch(ScreenShown)
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                if (state.items != moviesAdapter.currentList) moviesAdapter.submitList(state.items)

                val hasItems = state.items.isNotEmpty()
                if (pageTimedOut && hasItems) {
                    errorView.visibility = View.VISIBLE
                    progressView.visibility = View.GONE
                } else if (pageTimedOut && !state.loading) {
                    // страница не вернулась — явный индикатор ошибки вместо заставки
                    errorView.visibility = View.VISIBLE
                    progressView.visibility = View.GONE
                    pagesView.text = ""
                } else {
                    errorView.visibility = View.GONE
                    progressView.visibility = if (
                        state.loading && !hasItems
                    ) View.VISIBLE else View.GONE
                    val shown = state.totalPages > 0 && state.page > 0
                    pagesView.text = if (shown) {
                        "PAGE ${state.page}/${state.totalPages}"
                    } else {
                        ""
                    }
                    if (hasItems || !(state.loading && shown)) pageTimedOut = false
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (view != null && genreOverlay.visibility == View.VISIBLE) outState.putBoolean("m_start_genre_panel_open", true)
    }

    fun closeGenrePanel(): Boolean {
        if (genreOverlay.visibility != View.VISIBLE) return false
        genreOverlay.visibility = View.GONE
        return true
    }

    fun openGenrePanel() {
        if (genrePanelJob?.isActive == true) return
        if (viewModel.state.value.genres.isEmpty()) viewModel.loadGenres()
        genrePanelJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val genres = withTimeout(3000L) {
                    viewModel.state.first { it.genres.isNotEmpty() }.genres
                }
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
    fun handlePageLoadFailure(): Boolean {
        if (viewModel.state.value.errorCode != R.string.error_page_load) return false
        AppLogger.log("MobileStart: \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u043b\u0430\u0441\u044c \u2014 \u043f\u043e\u0432\u0442\u043e\u0440 \u0432\u043c\u0435\u0441\u0442\u043e \u043b\u0438\u0441\u0442\u0430\u043d\u0438\u044f")
        pageTimedOut = true
        viewModel.retryPage()
        schedulePageRequestReset()
        return true
    }

    fun schedulePageRequestReset() {
        pageResetJob?.cancel()
        pageResetJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(5000L)
            if (pageTimedOut) {
                AppLogger.log("MobileStart: \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043d\u0435 \u043f\u0440\u0438\u0448\u043b\u0430 \u0437\u0430 5000 \u043c\u0441 \u2014 \u0437\u0430\u0441\u0442\u0430\u0432\u0430 \u0441\u043d\u044f\u0442\u0430")
                pageTimedOut = false
            }
        }
    }

    private fun isAdultSessionValid(): Boolean = try {
        AuthDataStore(requireContext(), AuthPreferences(requireContext())).isValid()
    } catch (_: Exception) { false }

    private fun showPasswordDialog(onResult: (Boolean) -> Unit) {
        if (childFragmentManager.findFragmentByTag("PasswordFragmentTag") != null) return
        val passwordFragment = PasswordDialogFragment()
        passwordFragment.onResult = { granted ->
            AppLogger.log("MobileStart: \u043f\u0430\u0440\u043e\u043b\u044c 18+ " +
                if (granted) "" else "")
            onResult(granted)
        }
        passwordFragment.show(childFragmentManager, "PasswordFragmentTag")
    }

    private fun onMovieTap(position: Int) {
        /*если страница уже заменилась (перелистывание/сброс/обновление),
         позиция может указывать в пустоту — игнорируем касание*/
        val key = moviesAdapter.currentList.getOrNull(position)?.id
        if (key == null || key != viewModel.state.value.items.getOrNull(position)?.id) {
            AppLogger.log("MobileStart: \u043a\u0430\u0441\u0430\u043d\u0438\u0435 \u0441\u0442\u0440\u043e\u043a\u0438 $position \u043f\u0440\u043e\u043f\u0443\u0449\u0435\u043d\u043e \u2014 \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u0435\u043d\u044f\u0435\u0442\u0441\u044f")
            return
        }
        viewModel.dispatch(SelectMovie(position))
        val movie = viewModel.selectedMovie
        adultGate.check(movie, ::play, false)
    }

    fun onGenreTap(item: StartGenreItem) {
        closeGenrePanel()
        viewModel.dispatch(ChannelRoute(item.id, item.title))
    }

    private fun play(movie: AlterexShowDTO_Num1) {
        if (viewModel.state.value.loading || playJob?.isActive == true) return
        playJob = viewLifecycleOwner.lifecycleScope.launch {
            val link = viewModel.resolveStream(movie.slug)
            if (link.isNullOrEmpty()) {
                AppLogger.log("MobileStart: \u0430\u0434\u0440\u0435\u0441 \u043f\u043e\u0442\u043e\u043a\u0430 \u0444\u0438\u043b\u044c\u043c\u0430 ${movie.slug} \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d")
                Toast.makeText(requireContext(), R.string.open_movie_failed, Toast.LENGTH_SHORT).show()
                return@launch
            }
            viewModel.dispatch(ScreenLeft)
            (navigation as MainActivity).open(
                PlaybackRoute(
                    movie, link
                )
            )
        }
    }
}
