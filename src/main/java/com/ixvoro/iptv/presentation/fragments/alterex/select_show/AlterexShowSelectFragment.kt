/*
 * Shows the shows of one genre in a leanback vertical grid and turns D-pad, click, favourite and
 * paging callbacks into view model events, while a coroutine collects the view model's state and
 * applies it to the list and the detail views. Opening a show first passes an adult check that may
 * ask for a password, then loads details. Seasons pick the path: season selection, or a play URL
 * and the player. A side menu of sort, favourites filter and search buttons opens by shifting the
 * grid, player wrapper and video card right by the menu width, and closeSideMenu or onPause shifts
 * them back. The selected index is saved per genre on pause and scrolled back to on resume.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import app.events.GridNavigationEvent
import app.events.ShowFavoriteFilterEvent
import app.events.ToggleFavoriteEvent
import app.events.EpisodeChooseEvent
import logging.AppLogger
import j4.AppLog
import app.movie.list.MovieListAdapter
import app.screen.AlterexMoviePlayer
import app.tvfocus.ScrollOnLayoutListener
import app.alterex.show.AlterexShowSelectViewModelUIState
import app.alterex.show.copy
import app.alterex.showselect.ShowSelectFragmentHiltBase
import app.alterex.showselect.ShowSelectKeyListener
import app.alterex.showselect.ShowSelectStateCollector
import app.alterex.showselect.ShowSelectViewHolderSelectedListener
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.Navigation
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.dialogs.alterex.episode.EpisodeSelectDialogFragment
import com.ixvoro.iptv.presentation.dialogs.alterex.season.SeasonSelectDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.events.SearchQueryEvent
import app.events.SortChangeEvent
import com.ixvoro.iptv.framework.data.enums.SortByType
import vodfocus.GridFocusTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Lets Hilt inject into this fragment, including the default factory used by the viewModels()
 * delegate below.
 */
@AndroidEntryPoint
class AlterexShowSelectFragment : ShowSelectFragmentHiltBase() {

    /**
     * Starts as an empty Job so onDestroyView can cancel it even if onViewCreated never replaced
     * it with the state collection coroutine.
     */
    private var loadJob: Job = Job()
    /**
     * Assigned in onCreateView; onViewCreated, onResume and onPause read it, and the fragment
     * lifecycle runs them after onCreateView.
     */
    lateinit var verticalGridViewMovies: VerticalGridView
    /**
     * The host activity cast in onCreateView; a host that doesn't implement Navigation fails there
     * with ClassCastException.
     */
    lateinit var navigation: Navigation
    val episodeDialog = EpisodeSelectDialogFragment()
    /**
     * One instance per fragment; the isAdded check before showing it keeps this instance from
     * being added a second time while it is still on screen.
     */
    val seasonDialog = SeasonSelectDialogFragment()
    /**
     * Scoped to this fragment, so the same instance survives view re-creation; the
     * isViewModelAlive check in onViewCreated depends on that.
     */
    private val viewModelDelegate: AlterexShowSelectViewModel by viewModels()

    // Set while the saved scroll position is being restored after returning to the screen
    @JvmField var scrollRestorePending = false
    @JvmField var initialFocusHandled = false
    @JvmField var initialSelectionHandled = false

    // Shows or hides the poster and the detail text views of the selected show
    fun setShowInfoVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so hidden views give up their layout space.
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        // Each lookup is null-safe: with no view, or an id absent from the layout, that line does
        // nothing.
        view?.findViewById<ImageView>(R.id.alterex_show_select_picture)?.visibility = visibility
        view?.findViewById<TextView>(2131428514)?.visibility = visibility
        view?.findViewById<TextView>(2131428503)?.visibility = visibility
        view?.findViewById<TextView>(2131428510)?.visibility = visibility
        view?.findViewById<TextView>(2131428509)?.visibility = visibility
        view?.findViewById<TextView>(2131428506)?.visibility = visibility
        view?.findViewById<TextView>(2131428533)?.visibility = visibility
        view?.findViewById<TextView>(2131428532)?.visibility = visibility
        view?.findViewById<TextView>(2131428511)?.visibility = visibility
        view?.findViewById<TextView>(2131428335)?.visibility = visibility
        view?.findViewById<TextView>(2131428330)?.visibility = visibility
        view?.findViewById<TextView>(2131428333)?.visibility = visibility
        view?.findViewById<TextView>(2131428332)?.visibility = visibility
        view?.findViewById<TextView>(2131428331)?.visibility = visibility
        view?.findViewById<TextView>(2131428337)?.visibility = visibility
        view?.findViewById<TextView>(2131428336)?.visibility = visibility
        view?.findViewById<TextView>(2131428334)?.visibility = visibility
    }

    /**
     * Undoes openSideMenu: hides the container and puts the grid, the player wrapper, the video
     * card and the container itself back at translation 0, asking each for a new layout; onPause
     * repeats the same reset if the menu is still open when leaving.
     */
    fun closeSideMenu() {
        // Looked up once and reused for the reset at the end, so a null container skips both
        // steps.
        val sideMenuContainer = view?.findViewById<View>(R.id.side_menu_container)
        sideMenuContainer?.visibility = View.GONE

        // Reset RecyclerView
        view?.findViewById<VerticalGridView>(R.id.vodList)?.apply {
            translationX = 0f
            translationY = 0f
            requestLayout()
        }

        // Reset PlayerWrapper
        view?.findViewById<View>(R.id.player_wrapper)?.apply {
            translationX = 0f
            translationY = 0f
            requestLayout()
        }

        // Reset VideoView
        view?.findViewById<CardView>(R.id.video_view)?.apply {
            translationX = 0f
            translationY = 0f
            requestLayout()
        }

        // Reset SideMenuContainer
        sideMenuContainer?.apply {
            translationX = 0f
            translationY = 0f
            requestLayout()
        }

        AppLogger.logEvent("🔒 VOD Fragment: Side menu closed, all views reset to translationX=0, translationY=0", "/internal/message", "INTERNAL")
    }

    /**
     * True once the password dialog has accepted the password; each grid item click sets it back
     * to false, so adult content asks again on every new selection.
     */
    private var adultPasswordEntered = false

    /**
     * Builds a new dialog each time; a correct password sets the flag and re-enters
     * navigateToAlterexMoviePlayer with passwordEntered = true, which passes the adult check,
     * while a wrong one only logs.
     */
    private fun showPasswordDialog() {
        val passwordDialog = PasswordDialogFragment()
        passwordDialog.onPasswordValidatedListener = { isCorrect ->
            AppLog.logFlag("🔐 Password validated: ", isCorrect)
            if (isCorrect) {
                adultPasswordEntered = true
                AppLogger.logEvent("✅ Adult password accepted - setting flag and navigating", "/internal/message", "INTERNAL")
                // Password correct - navigate with verified flag
                navigateToAlterexMoviePlayer(true)
            } else {
                AppLogger.logEvent("❌ Adult password rejected", "/internal/message", "INTERNAL")
            }
        }

        // Cancelling logs only when no correct password was given before, so a dismissal after
        // success stays quiet.
        passwordDialog.onCancel = {
            if (!adultPasswordEntered) {
                AppLogger.logEvent("🔐 Password dialog dismissed without validation", "/internal/message", "INTERNAL")
            }
        }
        passwordDialog.show(childFragmentManager, "PasswordFragmentTag")
    }

    /**
     * Decides what opening the current show does: adult content first needs the password dialog;
     * otherwise details are loaded and the season count picks the path, with one season chosen
     * directly, several opening the season dialog and none fetching a play URL for the player.
     */
    private fun navigateToAlterexMoviePlayer(passwordEntered: Boolean) {
        // May be null; then the id sent below is the string "null" and movie?.let skips the
        // success block, so nothing opens.
        val movie = getViewModel().currentMovie()
        AppLogger.logInfo("🎯 AlterexShowSelectFragment: navigateToAlterexMoviePlayer called, passwordEntered=$passwordEntered, adultPasswordEntered=$adultPasswordEntered")
        AppLog.logValue("🎯 Movie data: ", movie?.title)

        // Log adult content information
        val adultFlag = movie?.adult
        val ageRating = movie?.age
        AppLogger.logInfo("🎯 Adult content: $adultFlag, Age: $ageRating")

        // Check if this is adult content (adult flag, 18+ rating or XXX genre)
        val genreTitle = arguments?.getString("EXTRA_ALTEREX_GENRE_TITLE") ?: ""
        // The match ignores case, so a genre title such as "Xxx Hits" counts as adult; without the
        // argument this is false.
        val isAdultGenre = genreTitle.contains("XXX", ignoreCase = true)
        // Any one condition is enough: adult = 1, an age containing "18+" such as "Age 18+", or
        // the genre check; a null movie makes the first two false.
        val isAdultContent = movie?.adult == 1 ||
                           movie?.age?.contains("18+") == true ||
                           isAdultGenre

        // Check if adult content requires password
        if (isAdultContent && !passwordEntered && !adultPasswordEntered) {
            // First adult selection without a verified password: ask and stop here, and the
            // dialog's success path calls back in with passwordEntered = true.
            AppLogger.logEvent("🔞 Adult content detected - showing password dialog", "/internal/message", "INTERNAL")
            showPasswordDialog()
            return
        }
        // Reached with the flag already true; adult content still shows the dialog unless the
        // caller passed passwordEntered = true.
        if (isAdultContent && !passwordEntered) {
            showPasswordDialog()
        } else {
            // Non-adult content OR password already verified - load details and navigate
            getViewModel().loadMovieLinkDetails(
                movie?.id.toString(),
                { movieDetails ->
                    val seasons = movieDetails.data.seasons
                    movie?.let { movie ->
                        AppLogger.logInfo("🎯 AlterexShowSelectFragment: Movie details loaded for '${movie.title}'")
                        AppLogger.logInfo("🎯 Seasons count: ${seasons?.size ?: 0}")
                        // Check if this is a series or movie
                        val totalSeasons = seasons?.size ?: 0
                        AppLogger.logInfo("🎯 Total seasons found: $totalSeasons")

                        // Null seasons count as zero, so a response without seasons takes the
                        // movie path; for example 3 seasons open the season dialog, 1 is chosen
                        // directly and 0 fetches a URL.
                        if (totalSeasons > 0) {
                            // Это сериал
                            AppLogger.logInfo("🎯 This is a SERIES with $totalSeasons seasons")
                            getViewModel().onEvent(ShowFavoriteFilterEvent(movieDetails))

                            // The !! below holds because totalSeasons > 0 means seasons is
                            // non-null.
                            val hasSingleSeason = totalSeasons == 1
                            if (hasSingleSeason) {
                                val episodesCount = seasons!!.first().series.size
                                // A single season is always sent as number 1, whatever number the
                                // response gives it; its episode count is the size of its series
                                // list, so 12 series give AlterexSeasonDTO(1, 12).
                                val seasonData = AlterexSeasonDTO(
                                    number = 1,
                                    episodesCount = episodesCount
                                )
                                // The season is chosen directly, so no season dialog appears.
                                getViewModel().handleSeasonChooseEvent(seasonData)
                            } else if (!hasSingleSeason) {
                                // Each season keeps its own number and series count; the array
                                // form is what putParcelableArray takes.
                                val seasonsData = seasons!!.map {
                                    AlterexSeasonDTO(
                                        number = it.number,
                                        episodesCount = it.series.size
                                    )
                                }.toTypedArray()

                                // Проверяем, был ли уже добавлен диалог
                                if (!seasonDialog.isAdded) {
                                    // Передаем сезоны в диалог
                                    val bundle = Bundle().apply {
                                        putParcelableArray(
                                            "EXTRA_SEASONS_DATA",
                                            seasonsData
                                        )
                                    }
                                    // Arguments are set only while the dialog is not added, and
                                    // each show replaces the season list with the current one.
                                    seasonDialog.arguments = bundle
                                    seasonDialog.show(childFragmentManager, "SeasonsFragmentTag")
                                }
                            }
                        } else {
                            // Это фильм
                            AppLogger.logEvent("🎯 This is a MOVIE (no seasons)", "/internal/message", "INTERNAL")

                            // Prevent double navigation: check if we've already navigated
                            if ((getViewModel().state.value).isPlayerNavigated) {
                                // If a player was already opened from this screen, the callback
                                // ends without fetching a URL.
                                return@loadMovieLinkDetails
                            }

                            // For movies, get URL and navigate directly
                            lifecycleScope.launch {
                                // Runs in lifecycleScope, so the fetch stops if the fragment is
                                // destroyed; a null URL only logs.
                                val url =
                                    getViewModel().getVodPlayUrl(movie.id.toString(), null)
                                AppLog.logValue("🎯 Movie URL obtained: ", url)
                                url?.let {
                                    // Set navigation state BEFORE navigating
                                    getViewModel().onEvent(GridNavigationEvent.PlayerOpened)

                                    (this@AlterexShowSelectFragment.navigation).navigateToAlterexMoviePlayer(
                                        AlterexMoviePlayer(
                                            movie,
                                            url
                                        )
                                    )
                                } ?: run {
                                    AppLogger.logEvent("❌ Failed to get movie URL", "/internal/message", "INTERNAL")
                                }
                            }
                        }
                    }
                },
                { error ->
                    // Errors are logged
                    AppLogger.logEvent("❌ Failed to load movie details: $error", "/internal/message", "INTERNAL")
                }
            )
        }
    }

    /**
     * Public accessor through which the listener and callback classes given this fragment reach
     * the same view model.
     */
    fun getViewModel(): AlterexShowSelectViewModel {
        return viewModelDelegate
    }

    /**
     * Both casts require the host activity to be MainActivity, which must also implement
     * Navigation; the view model's handleDialogEvent is registered on it as a bound reference.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_alterex_select, container, false)
        navigation = activity as Navigation

        // ✅ Инициализация делегата диалогов
        (activity as MainActivity).handleDialogEvent = getViewModel()::handleDialogEvent

        // Assigned here, before onViewCreated sets its adapter and listeners.
        verticalGridViewMovies = view.findViewById(R.id.vodList)
        return view
    }

    /**
     * Shows the menu, gives it focus and shifts the grid, the player wrapper and the video card
     * right by side_menu_width pixels, while the container itself is not translated; a width of
     * 320 px gives each shifted view translationX 320f.
     */
    fun openSideMenu() {
        val sideMenuContainer = view?.findViewById<View>(R.id.side_menu_container)
        sideMenuContainer?.visibility = View.VISIBLE
        sideMenuContainer?.requestFocus()

        // Вычисляем смещение (достаточно одного сдвига)
        val menuWidth =
            resources.getDimensionPixelSize(R.dimen.side_menu_width)

        // RecyclerView
        view?.findViewById<VerticalGridView>(R.id.vodList)?.apply {
            translationX = menuWidth.toFloat()
            translationY = 0f
        }

        // PlayerWrapper
        view?.findViewById<View>(R.id.player_wrapper)?.apply {
            translationX = menuWidth.toFloat()
            translationY = 0f
        }

        // VideoView
        view?.findViewById<CardView>(R.id.video_view)
            ?.apply {
                translationX = menuWidth.toFloat()
                translationY = 0f
            }
        AppLogger.logEvent("🔓 VOD: Side menu opened (translationX set, translationY=0)", "/internal/message", "INTERNAL")
    }

    /**
     * Wires the sort, side-menu and dialog-result handlers, sets up the view model once, attaches
     * the adapter with its D-pad callbacks, starts collecting state and requests the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments give genre 1 and the default title, and the title is always shown in
        // upper case.
        val genreId = arguments?.getInt("EXTRA_ALTEREX_GENRE_ID", 1) ?: 1
        val genreTitle = (arguments?.getString("EXTRA_ALTEREX_GENRE_TITLE") ?: "ВСЕ").uppercase()
        val titleTextView: TextView = view.findViewById(R.id.alterex_show_select_title)
        val showPicture: ImageView = view.findViewById(R.id.alterex_show_select_picture)
        val showDescription: TextView = view.findViewById(R.id.alterex_show_select_desc)
        val showLayout: CardView = view.findViewById(R.id.video_view)

        val sortDefaultButton: AppCompatButton = view.findViewById(R.id.sort_option_default)
        // Nullable because the rating button may be absent from the layout; every use goes through
        // ?.
        val sortRatingPointButton: AppCompatButton? = view.findViewById(R.id.sort_option_rating)
        val sortAlphabeticallyButton: AppCompatButton = view.findViewById(R.id.sort_option_abc)
        val sortReleaseYearButton: AppCompatButton = view.findViewById(R.id.sort_option_year)

        // One listener of type 1 is shared by the default, alphabetical and year buttons; the
        // rating button gets type 2, the side menu type 3 and the grid type 0.
        val sortButtonKeyListener = ShowSelectKeyListener(this, 1)

        sortRatingPointButton?.apply {
            setOnKeyListener(ShowSelectKeyListener(this@AlterexShowSelectFragment, 2))
        }

        // Set click listeners for UI buttons
        sortDefaultButton.setOnKeyListener(sortButtonKeyListener)
        // The default button opens the list of all sort options; the rating, alphabetical and
        // year buttons sort directly.
        sortDefaultButton.setOnClickListener(AlterexSortClickListener(this, 0))
        sortRatingPointButton?.setOnClickListener(SortButtonClickListener(this, SortByType.RATING))

        sortAlphabeticallyButton.setOnKeyListener(sortButtonKeyListener)
        sortAlphabeticallyButton.setOnClickListener(SortButtonClickListener(this, SortByType.NAME))

        sortReleaseYearButton.setOnKeyListener(sortButtonKeyListener)
        sortReleaseYearButton.setOnClickListener(SortButtonClickListener(this, SortByType.YEAR))

        // Side menu: sort options (0), favourites filter (1) and search (2)
        val sideMenuKeyListener = ShowSelectKeyListener(this, 3)
        // The list order fixes the type index given to AlterexSortClickListener, so reordering it
        // changes which action each button triggers.
        listOf(R.id.alterexSortButton, R.id.alterexDisplayButton, R.id.alterexSearchButton).forEachIndexed { type, id ->
            view.findViewById<AppCompatButton>(id).apply {
                setOnClickListener(AlterexSortClickListener(this@AlterexShowSelectFragment, type))
                setOnKeyListener(sideMenuKeyListener)
            }
        }

        // Обработчик для кнопки поиска: the dialog is shown on the parent fragment manager,
        // which also delivers its result.
        parentFragmentManager.setFragmentResultListener(
            "alterexSearchDialog_Result",
            this
        ) { _, bundle ->
            getViewModel().onEvent(SearchQueryEvent(bundle.getString("alterexSearchDialogSearchQuery", "")))
        }
        // The episode dialog's choice (-1 when closed without one)
        parentFragmentManager.setFragmentResultListener(
            EpisodeSelectDialogFragment.RESULT_KEY,
            this
        ) { _, bundle ->
            val episode = bundle.getInt(EpisodeSelectDialogFragment.RESULT_EPISODE, -1)
            // Only a positive episode number counts as a choice: 4 sends EpisodeChooseEvent(4),
            // while 0 or the default -1 sends the close event.
            if (episode > 0) {
                getViewModel().onEvent(EpisodeChooseEvent(episode))
            } else {
                getViewModel().onEvent(GridNavigationEvent.CloseChooseEpisodeDialog)
            }
        }

        // Initialize the ViewModel state only once, preserve it across the lifecycle
        val viewModel = getViewModel()
        // The view model outlives the view, so when the view is rebuilt, for example after
        // returning from the player, the genre and the loaded flag are not set again.
        if (!viewModel.uiState.value.isViewModelAlive) {
            viewModel.uiState.update {
                it.copy(
                    genreId = genreId,
                    genreTitle = genreTitle,
                    isViewModelAlive = true
                )
            }
            viewModel.setLoaded(true)
        }

        // Initialize MovieListAdapter with DPAD support and favorite callback
        val movieListAdapter = MovieListAdapter(
            /* onDpadDown */ {
                AppLogger.logEvent("🔽 VOD Fragment: onDpadDown callback called", "/internal/message", "INTERNAL")
                getViewModel().onEvent(GridNavigationEvent.DpadDown)
            },
            /* onDpadUp */ {
                AppLogger.logEvent("🔼 VOD Fragment: onDpadUp callback called", "/internal/message", "INTERNAL")
                getViewModel().onEvent(GridNavigationEvent.DpadUp)
            },
            /* onDpadLeft */ {
                // Открытие бокового меню
                openSideMenu()
            },
            /* onDpadRight */ {
                // Opens the details screen through ShowDetailsSuccessCallback rather than the
                // player; a failed load goes to ShowDetailsErrorCallback.
                AppLogger.logEvent("🎯 AlterexShowSelectFragment: onDpadRight triggered!", "/internal/message", "INTERNAL")

                // Only navigate if we haven't already navigated (prevent double navigation)
                if (!(getViewModel().state.value).isPlayerNavigated) {
                    // Set navigation state to prevent double navigation
                    getViewModel().onEvent(GridNavigationEvent.PlayerOpened)

                    val movieFromState = getViewModel().currentMovie()
                    getViewModel().loadMovieLinkDetails(
                        movie = movieFromState?.id.toString(),
                        onSuccess = ShowDetailsSuccessCallback(movieFromState, this@AlterexShowSelectFragment),
                        onError = ShowDetailsErrorCallback,
                    )
                }
            },
            /* onItemClick */ {
                // A click always starts without a verified password and then runs the adult check
                // in navigateToAlterexMoviePlayer.
                AppLogger.logEvent("🎯 AlterexShowSelectFragment: onItemClick triggered!", "/internal/message", "INTERNAL")
                // Fresh start - no password entered yet
                adultPasswordEntered = false
                navigateToAlterexMoviePlayer(passwordEntered = false)
            },
            /* onFavoriteClick */ { movie ->
                AppLogger.logInfo("🔄 VOD Fragment: Toggle favorite for '${movie.title}' (ID: ${movie.movieId})")
                getViewModel().onEvent(ToggleFavoriteEvent(movie.movieId))
            },
            /* onNextPage */ {
                AppLogger.logEvent("AlterexShowSelectFragment: onNextPage() called", "/internal/message", "INTERNAL")
                // Both paging callbacks only post an event and return true to the adapter.
                getViewModel().onEvent(GridNavigationEvent.OnLoadNextPage)
                true
            },
            /* onPreviousPage */ {
                AppLogger.logEvent("AlterexShowSelectFragment: onPreviousPage() called", "/internal/message", "INTERNAL")
                getViewModel().onEvent(GridNavigationEvent.OnLoadPreviousPage)
                true
            }
        )

        // Set up RecyclerView with adapter
        verticalGridViewMovies.adapter = movieListAdapter

        // Set up key listener for DPAD navigation
        val keyListener = ShowSelectKeyListener(this, 0)
        verticalGridViewMovies.setOnKeyListener(keyListener)

        // Set up ViewHolder selection listener for state-driven updates
        val viewHolderSelectedListener = ShowSelectViewHolderSelectedListener(movieListAdapter, this)
        verticalGridViewMovies.setOnChildViewHolderSelectedListener(viewHolderSelectedListener)

        AppLogger.logEvent("AlterexShowSelectFragment: Pagination listener set up", "/internal/message", "INTERNAL")

        // Collect the ViewModel state and apply it to the list and the detail views
        loadJob = lifecycleScope.launch {
            // Copied into the collector's own IntRef; later updates live in that ref, and this
            // local stays -1.
            var currentPage = -1 // Track the current page to detect page changes

            val stateCollector = ShowSelectStateCollector(
                adapterHolder = movieListAdapter,
                fragment = this@AlterexShowSelectFragment,
                lastScrolledIndex = Ref.IntRef().apply { element = currentPage },
                titleView = titleTextView,
                descriptionView = showDescription,
                cardView = showLayout,
                imageView = showPicture
            )
            // collect suspends for as long as the job lives, and lifecycleScope follows the
            // fragment rather than its view, so onDestroyView must cancel it.
            getViewModel().state.collect(stateCollector)
        }

        // Initial load of first page
        getViewModel().onEvent(GridNavigationEvent.InitialLoad)
    }

    /**
     * Restores the saved index only if it lies in 0 until itemCount, then posts a focus task after
     * 300 ms; with 40 items a saved 12 is scrolled to, while 45, or any value before the adapter
     * has items, clears scrollRestorePending instead.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.logEvent("🔄 VOD Select Fragment: onResume() - returning from player", "/internal/message", "INTERNAL")

        // Восстанавливаем прокрутку при возврате из плеера
        scrollRestorePending = true

        // Восстанавливаем позицию прокрутки из SharedPreferences
        val sharedPreferences = requireActivity().getSharedPreferences("AlterexSelectPrefs", Context.MODE_PRIVATE)
        // Missing argument means genre 1 here as in onViewCreated.
        val genreId = arguments?.getInt("EXTRA_ALTEREX_GENRE_ID", 1) ?: 1
        // One key per genre, so genre 7 reads saved_scroll_index_genre_7; -1 marks no saved value.
        val savedPosition = sharedPreferences.getInt("saved_scroll_index_genre_$genreId", -1)

        if (savedPosition != -1) {
            AppLogger.logInfo("💾 VOD Select: Restoring scroll index $savedPosition for genre $genreId")
            AppLogger.logInfo("🎯 VOD Select: Starting scroll restoration to position $savedPosition")

            // Восстанавливаем позицию прокрутки через OnLayoutChangeListener
            val adapter = verticalGridViewMovies.adapter
            val itemCount = adapter?.itemCount ?: 0
            if (savedPosition in 0..<itemCount) {
                // The scroll waits for a layout pass, which requestLayout below forces.
                verticalGridViewMovies.addOnLayoutChangeListener(
                    ScrollOnLayoutListener(this, savedPosition, 1)
                )
                verticalGridViewMovies.requestLayout()
            } else {
                AppLogger.logInfo("⚠️ VOD Select: Invalid position $savedPosition (itemCount: $itemCount)")
                scrollRestorePending = false
            }
        } else {
            AppLogger.logInfo("⚠️ VOD Select: No saved scroll index found for genre $genreId")
            scrollRestorePending = false
        }

        // Skipped when the view is gone; otherwise it runs 300 ms later whether or not a scroll
        // was restored.
        view?.postDelayed(GridFocusTask(this, 0, 1), 300L)
    }

    /**
     * Resets the side menu synchronously if it is open or the grid is still shifted, so the screen
     * comes back closed, then saves the selected index for this genre.
     */
    override fun onPause() {
        super.onPause()
        try {
            val sideMenuContainer = view?.findViewById<View>(R.id.side_menu_container)
            // A shifted grid alone also triggers the reset, even when the container is already
            // hidden.
            if (sideMenuContainer?.visibility == View.VISIBLE ||
                verticalGridViewMovies.translationX != 0f ||
                verticalGridViewMovies.translationY != 0f
            ) {
                AppLogger.logEvent("🚪 VOD Fragment: Force closing side menu on onPause (synchronous)", "/internal/message", "INTERNAL")

                // Принудительно сбрасываем RecyclerView
                verticalGridViewMovies.translationX = 0f
                verticalGridViewMovies.translationY = 0f
                verticalGridViewMovies.requestLayout()

                // Принудительно сбрасываем PlayerWrapper
                view?.findViewById<View>(R.id.player_wrapper)?.apply {
                    translationX = 0f
                    translationY = 0f
                    requestLayout()
                }

                // Принудительно сбрасываем VideoView
                view?.findViewById<CardView>(R.id.video_view)?.apply {
                    translationX = 0f
                    translationY = 0f
                    requestLayout()
                }

                sideMenuContainer?.apply {
                    // Принудительно сбрасываем SideMenuContainer
                    translationX = 0f
                    translationY = 0f

                    // Скрываем меню
                    visibility = View.GONE

                    // Принудительно обновляем layout
                    requestLayout()
                }

                AppLogger.logEvent("✅ VOD Fragment: Side menu and all translations (X/Y) reset synchronously", "/internal/message", "INTERNAL")
            }
        } catch (e: Exception) {
            // A failure during the reset is only logged, so the index below is still saved.
            AppLog.logValue("❌ VOD Fragment: Error closing side menu: ", e.message)
        }

        // Save the current scroll index for this genre
        val genreId = arguments?.getInt("EXTRA_ALTEREX_GENRE_ID", 1) ?: 1

        val currentIndex = (getViewModel().state.value).selectedIndex

        // A negative index is not written, leaving any earlier saved value in place.
        if (currentIndex >= 0) {
            val sharedPreferences = requireActivity().getSharedPreferences("AlterexSelectPrefs", Context.MODE_PRIVATE)
            // The KTX edit block applies asynchronously by default; onResume reads the same file
            // and key.
            sharedPreferences.edit {
                putInt("saved_scroll_index_genre_$genreId", currentIndex)
            }
            AppLogger.logInfo("💾 VOD Select: Saved scroll index $currentIndex for genre $genreId")
        }
    }

    /**
     * Cancelling stops the state collector started in onViewCreated; without it a rebuilt view
     * would get a second collector while the old one kept updating the destroyed views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadJob.cancel()
    }
}
