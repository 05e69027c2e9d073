/*
 * Shows a paged grid of shows for one genre, taken from the fragment arguments, and sends the user
 * on to a details screen or to playback. onViewCreated gives the genre to the view model and
 * starts the load. It then wires an adapter whose callbacks raise paging and navigation events,
 * and collects the view model state into the grid and info views through StartScreenCollector for
 * as long as loadJob runs. A left D-pad press slides the list, header and info card sideways
 * behind a shadow view, and resetLayout puts them back. Playback goes through navigateToPlayer,
 * which may first ask for a password and then call itself again once the password is validated.
 */
package com.ixvoro.iptv.presentation.fragments.alterex_start

import app.movie.list.MovieListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.activities.Navigation
import app.screen.AlterexMoviePlayer
import screen.VodDetailsArgs
import app.movie.start.FragmentClickListener
import app.movie.start.HiltFragmentBase
import app.movie.start.FragmentKeyListener
import app.movie.start.StartScreenCollector
import app.movie.start.StartShowItemListener
import com.ixvoro.iptv.presentation.dialogs.password.PasswordDialogFragment
import com.ixvoro.iptv.presentation.viewmodels.alterex_start.StartAlterexShowSelectViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import j4.AppLog
import showselect.EnterScreen
import showselect.LeaveScreen
import showselect.LoadNextPage
import showselect.LoadPreviousPage
import showselect.SearchQuery
import java.util.Locale

@AndroidEntryPoint
class StartAlterexShowSelectFragment : HiltFragmentBase() {

    lateinit var verticalGridViewMovies: VerticalGridView
    lateinit var navigation: Navigation
    val viewModel: StartAlterexShowSelectViewModel by viewModels()
    /**
     * Set to true once a password dialog reports a valid entry; while it is true, navigateToPlayer
     * skips the dialog. Each item click clears it first.
     */
    var adultConfirmed = false
    /**
     * Starts as a plain Job so onDestroyView can cancel it even before onViewCreated has run;
     * after that it holds the coroutine that collects the view model state.
     */
    var loadJob: Job = Job()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_alterex_show_select, container, false)
        // The cast throws ClassCastException if the host activity does not implement Navigation.
        navigation = activity as Navigation
        verticalGridViewMovies = view.findViewById(R.id.vodList)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // lifecycleScope follows the fragment rather than its view, so without this cancel the
        // collector would keep writing into views of a destroyed hierarchy.
        loadJob.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get genre_id from arguments
        val genreId = arguments?.getInt("EXTRA_ALTEREX_START_GENRE_ID", 0) ?: 0
        // A missing genre id falls back to 0 and a missing title to a fixed default label;
        // Locale.ROOT keeps the upper-casing the same on every device locale.
        val genreTitle = (arguments?.getString("EXTRA_ALTEREX_START_GENRE_TITLE") ?: "ВСЕ").uppercase(Locale.ROOT)

        AppLogger.log("START Fragment: onViewCreated - genreId=$genreId, title=$genreTitle")

        // Initialize UI elements
        val titleTV = view.findViewById<TextView>(R.id.alterex_show_select_genre_name)
        val posterIV = view.findViewById<ImageView>(R.id.alterex_show_select_poster)
        val descriptionTV = view.findViewById<TextView>(R.id.alterex_show_select_description)
        val infoLayout = view.findViewById<CardView>(R.id.alterex_show_select_info_layout)

        // Buttons
        val themesTV = view.findViewById<AppCompatButton>(R.id.alterex_show_select_button_1)
        val newTV = view.findViewById<AppCompatButton>(R.id.alterex_show_select_button_2)
        val backTV = view.findViewById<AppCompatButton>(R.id.alterex_show_select_button_4)
        val searchTV = view.findViewById<AppCompatButton>(R.id.alterex_show_select_button_0)

        // Set button listeners
        val keyListener = FragmentKeyListener(this, 1)
        newTV?.setOnKeyListener(FragmentKeyListener(this, 2))
        themesTV?.setOnKeyListener(keyListener)
        backTV?.setOnKeyListener(keyListener)
        searchTV?.setOnKeyListener(keyListener)
        searchTV?.setOnClickListener(FragmentClickListener(this, 0))

        // Setup search callback
        parentFragmentManager.setFragmentResultListener("alterexSearchDialog_Result", this) { _, bundle ->
            val query = bundle.getString("alterexSearchDialogSearchQuery", "")
            AppLogger.log("START Fragment: Search query received: $query")
            // An empty query is only logged.
            if (query.isNotEmpty()) viewModel.onEvent(SearchQuery(query))
        }
        backTV?.setOnClickListener(FragmentClickListener(this, 1))

        // Set ViewModel data
        AppLogger.log("START ViewModel: setEnterScreenData - genreId=$genreId, title=$genreTitle")
        // Genre id and title are stored before loadShows so that the load sees them; for example,
        // a title of "drama" becomes the UI state title "START: DRAMA".
        viewModel.genreId = genreId
        viewModel.genreTitle = genreTitle
        viewModel.uiState.value = viewModel.uiState.value.copy(title = "START: $genreTitle")
        viewModel.loadShows()

        // Create adapter
        val moviesAdapter = MovieListAdapter(
            /* onDpadDown */ {
                AppLogger.logEvent("START Fragment: onDpadDown", "/internal/message", "INTERNAL")
            },
            /* onDpadUp */ {
                AppLogger.logEvent("START Fragment: onDpadUp", "/internal/message", "INTERNAL")
            },
            /* onDpadLeft */ { shiftLayout() },
            /* onDpadRight */ { move ->
                AppLogger.log("START Fragment: onDpadRight - show details for ${move.title}")
                // While the state reports loading, a right press does nothing. The selection comes
                // from the view model, and the move argument is used only for the log line.
                if (!viewModel.state.value.isLoading) {
                    val selectedMovie = viewModel.selectedMovie()
                    if (selectedMovie != null) {
                        AppLogger.log("START Fragment: navigateToDetails - ${selectedMovie.title}")
                        // LeaveScreen is sent before navigating, so the view model knows the
                        // screen is being left.
                        viewModel.onEvent(LeaveScreen)
                        // time keeps the text before the first space and parses it, so "95 min"
                        // gives 95 and "1:35" gives null; a non-numeric year gives null. An empty
                        // country or director and a null genre list or description all become "-",
                        // and actors is always "-".
                        val vodDetails = VodDetailsArgs(
                            title = selectedMovie.title.ifEmpty { "Unknown Title" },
                            age = selectedMovie.age,
                            time = selectedMovie.time.substringBefore(' ').toIntOrNull(),
                            year = selectedMovie.year.toIntOrNull(),
                            actors = "-",
                            genre = selectedMovie.genres?.joinToString(", ") { it.title } ?: "-",
                            country = selectedMovie.country.ifEmpty { "-" },
                            director = selectedMovie.director.ifEmpty { "-" },
                            description = selectedMovie.description ?: "-",
                            poster = selectedMovie.poster
                        )
                        navigation.navigateToVodDetails(vodDetails)
                    } else {
                        AppLogger.logEvent("START Fragment: navigateToDetails - no movie selected", "/internal/message", "INTERNAL")
                    }
                }
            },
            /* onItemClick */ { move ->
                AppLogger.log("START Fragment: onItemClick - ${move.title}")
                // Clearing the flag means a password accepted earlier does not carry over to a new
                // click on an adult item.
                adultConfirmed = false
                navigateToPlayer(false)
            },
            /* onFavoriteClick */ { move ->
                AppLogger.log("START Fragment: Toggle favorite for '${move.title}'")
            },
            /* onNextPage */ {
                AppLogger.logEvent("START Fragment: onNextPage", "/internal/message", "INTERNAL")
                // Both paging callbacks return true whatever the paging event leads to.
                viewModel.onEvent(LoadNextPage)
                true
            },
            /* onPreviousPage */ {
                AppLogger.logEvent("START Fragment: onPreviousPage", "/internal/message", "INTERNAL")
                viewModel.onEvent(LoadPreviousPage)
                true
            }
        )

        verticalGridViewMovies.adapter = moviesAdapter

        // Create adjustOffset Ref
        val adjustOffsetRef = Ref.BooleanRef()

        // Setup item selection listener
        verticalGridViewMovies.setOnChildViewHolderSelectedListener(StartShowItemListener(moviesAdapter, this, adjustOffsetRef, view))
        verticalGridViewMovies.setOnKeyListener(FragmentKeyListener(this, 0))

        // Collect state flow
        loadJob = lifecycleScope.launch {
            // The collector gets the adapter, the info views and this coroutine's scope; collect
            // suspends here until loadJob is cancelled.
            val result: StartScreenCollector = StartScreenCollector(moviesAdapter, this@launch, this@StartAlterexShowSelectFragment, titleTV, descriptionTV, infoLayout, posterIV)

            viewModel.state.collect(result)
        }

        // Initial screen event
        viewModel.onEvent(EnterScreen)
    }

    /**
     * Undoes shiftLayout by hiding the shadow view and setting every translation back to 0; the
     * safe calls make it a no-op once the view is gone.
     */
    fun resetLayout() {
        view?.findViewById<View>(R.id.alterex_show_select_shadow_background)?.visibility = View.GONE
        view?.findViewById<VerticalGridView>(R.id.vodList)?.translationX = 0f
        view?.findViewById<View>(R.id.vodListHeader)?.translationX = 0f
        view?.findViewById<CardView>(R.id.alterex_show_select_info_layout)?.translationX = 0f
    }

    /**
     * Ends with a log line if nothing is selected. A password-protected item opens the dialog, and
     * a valid entry calls back in with passwordChecked set to true, which then passes the check.
     * An invalid entry does nothing. Otherwise the play URL is fetched in a coroutine and the
     * player is opened.
     */
    fun navigateToPlayer(passwordChecked: Boolean) {
        val movie = viewModel.selectedMovie()

        val movieTitle = movie?.title
        val adultFlag = movie?.adult
        val ageRating = movie?.age
        AppLogger.log("START Fragment: navigateToPlayer - movie: $movieTitle, adult: $adultFlag, age: $ageRating")

        if (movie == null) {
            AppLogger.logEvent("START Fragment: No movie selected", "/internal/message", "INTERNAL")
            return
        }

        // A password is needed only when adult is exactly 1 and this call does not come from a
        // validated dialog.
        val needsPassword = movie.adult == 1 && !passwordChecked

        // Example: with adult 1, adultConfirmed false and passwordChecked false, the dialog is
        // shown and the method returns. With adult 0, or any value other than 1, it goes straight
        // on to the URL fetch.
        if (!adultConfirmed && needsPassword) {
            AppLogger.logEvent("START Fragment: Adult content - showing password dialog", "/internal/message", "INTERNAL")
            val dialog = PasswordDialogFragment()
            dialog.onPasswordValidatedListener = { isValid ->
                AppLog.logFlag("START Fragment: Password validated: ", isValid)
                if (isValid) {
                    adultConfirmed = true
                    navigateToPlayer(true)
                }
            }
            dialog.show(parentFragmentManager, "PasswordFragmentTag")
            return
        }

        // While the state reports loading, the call returns without a log line and without
        // feedback.
        if (!viewModel.state.value.isLoading) {
            // This coroutine is separate from loadJob, so onDestroyView does not cancel it.
            lifecycleScope.launch {
                val movieId = movie.id
                val playlistUrl = viewModel.getVodPlayUrl(movieId)
                AppLog.logText("START Fragment: Movie URL: ", playlistUrl)
                // A null or empty URL only logs a failure and leaves the user on this screen.
                if (!playlistUrl.isNullOrEmpty()) {
                    viewModel.onEvent(LeaveScreen)
                    val videoPlayer = AlterexMoviePlayer(
                        movie,
                        playlistUrl
                    )
                    navigation.navigateToAlterexMoviePlayer(videoPlayer)
                } else {
                    AppLogger.logEvent("START Fragment: Failed to get movie URL", "/internal/message", "INTERNAL")
                }
            }
        }
    }

    /**
     * Makes the shadow view visible and moves focus onto it, which takes D-pad focus off the grid.
     * It then offsets the grid, header and info card by the same amount; resetLayout reverses all
     * of this.
     */
    fun shiftLayout() {
        val shadowBackground = view?.findViewById<View>(R.id.alterex_show_select_shadow_background)
        shadowBackground?.visibility = View.VISIBLE
        shadowBackground?.requestFocus()

        // getDimensionPixelSize rounds the dimension to whole pixels, so all three views move by
        // the same integral offset.
        val shiftAmount = resources.getDimensionPixelSize(R.dimen.alterex_start_fragment_alterex_offset).toFloat()
        view?.findViewById<VerticalGridView>(R.id.vodList)?.translationX = shiftAmount
        view?.findViewById<View>(R.id.vodListHeader)?.translationX = shiftAmount
        view?.findViewById<CardView>(R.id.alterex_show_select_info_layout)?.translationX = shiftAmount
    }

    companion object
}
