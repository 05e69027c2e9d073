/*
 * Pushes each UI state emitted by the show-select view model onto the fragment's screen: the movie
 * list, the grid's selected position, the detail labels, the poster, the headers, the episode
 * dialog and the switch to the series player. Each emission is handled top to bottom, and every
 * section reads only the incoming state plus a few fragment fields. The only state kept between
 * emissions is lastScrolledIndex, a Ref.IntRef passed in from outside. The collector also sends
 * events back through fragment.getViewModel(), so opening the dialog or the player feeds new
 * states into the same flow.
 */
package app.alterex.showselect

import app.movie.list.MovieListAdapter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.fragments.alterex.player.AlterexElviTorFragment
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment
import com.bumptech.glide.Glide
import app.events.GridNavigationEvent
import app.events.ShowRefreshEvent
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import j4.AppLog
import app.alterex.show.MovieDescriptionUI
import app.alterex.show.AlterexShowSelectViewModelUIState
import logging.AppLogger
/**
 * Applies every new [AlterexShowSelectViewModelUIState] to the views of
 * [AlterexShowSelectFragment]: list contents, scroll position, movie details,
 * poster, the episode dialog and the navigation to the series player.
 */
class ShowSelectStateCollector(
    private val adapterHolder: MovieListAdapter,
    private val fragment: AlterexShowSelectFragment,
    private val lastScrolledIndex: Ref.IntRef,
    private val titleView: TextView?,
    private val descriptionView: TextView,
    private val cardView: CardView,
    private val imageView: ImageView
) : FlowCollector<AlterexShowSelectViewModelUIState> {

    /**
     * Runs once per collected state, so every step must tolerate seeing the same state again
     * without redoing one-shot work such as scrolling or navigation.
     */
    override suspend fun emit(value: AlterexShowSelectViewModelUIState) {
        val itemList = value.movies
        // The list is submitted before the scroll check, and that check validates selectedIndex
        // against the size of this same list.
        adapterHolder.submitList(itemList)

        val isScrollAvailable = value.isScrollAvailable
        val selectedMovieIndex = value.selectedIndex

        AppLog.log(
            "AlterexShowSelectFragment: ",
            "onViewCreated(): \n" +
                    "\tisScrollAvailable: $isScrollAvailable\n" +
                    "\tselectedIndex: $selectedMovieIndex"
        )

        // While the fragment is restoring its scroll position, auto-scroll is skipped entirely and
        // lastScrolledIndex is left unchanged, so a later emission can still apply the selection.
        if (fragment.scrollRestorePending) {
            AppLogger.log("\uD83D\uDEAB VOD Select: Blocked auto-scroll to $selectedMovieIndex during restoration")
        } else if (selectedMovieIndex != lastScrolledIndex.element && selectedMovieIndex >= 0 && selectedMovieIndex < itemList.size) {
            // Worked example: with 10 items, lastScrolledIndex 3 and selectedIndex 5, the grid
            // moves to 5 and 5 is stored, so a repeat emission of 5 does nothing. An index of -1
            // or 10 is ignored.
            fragment.verticalGridViewMovies.setSelectedPosition(selectedMovieIndex)
            lastScrolledIndex.element = selectedMovieIndex
            AppLogger.log("AlterexShowSelectFragment: Scrolled to $selectedMovieIndex (isScrollAvailable=$isScrollAvailable)")
        }

        val description: MovieDescriptionUI? = value.selectedMovieDescription
        // The labels are written only when a description is present; with a null description they
        // keep their old text and are hidden below.
        description?.let { desc ->
            fragment.view?.apply {
                findViewById<TextView>(R.id.alterexLabel9)?.text = desc.rating
                findViewById<TextView>(R.id.alterexLabel10)?.text = desc.ageTag
                findViewById<TextView>(R.id.alterexLabel11)?.text = desc.country
                findViewById<TextView>(R.id.alterexLabel12)?.text = desc.ratingMpa
                findViewById<TextView>(R.id.alterexLabel13)?.text = desc.duration
                findViewById<TextView>(R.id.alterexLabel14)?.text = desc.year
                findViewById<TextView>(R.id.alterexLabel15)?.text = desc.genres
                findViewById<TextView>(R.id.alterexLabel16)?.text = desc.authors
            }
        }

        val moviePoster = value.selectedMoviePoster
        // With no poster URL the image view is left exactly as it was, including its visibility.
        moviePoster?.let { posterUrl ->
            imageView.setVisibility(View.VISIBLE)
            Glide.with(fragment.requireContext())
                .asDrawable()
                .load(posterUrl)
                .into(imageView)
        }

        // The info block is shown exactly when a description exists.
        if (null == description) {
            fragment.setShowInfoVisibility(false)
        } else {
            fragment.setShowInfoVisibility(true)
        }

        titleView?.setText(value.screenTitle)
        descriptionView.setText(value.currentPage)
        // The card is hidden when the submitted list is empty.
        cardView.setVisibility(if (itemList.isNotEmpty()) View.VISIBLE else View.GONE)

        // The dialog path needs both the flag and non-null episodes, and ShowRefreshEvent is sent
        // before the dialog is handled.
        if (value.isShowChooseEpisodeDialog) {
            value.episodes?.let { episodes ->
                fragment.getViewModel().onEvent(ShowRefreshEvent)

                val dialog = fragment.episodeDialog
                if (!dialog.isAdded) {
                    if (dialog.isVisible) {
                        AppLogger.logMessage(
                            "AlterexShowSelectFragment: showChooseEpisodeData(): episode dismiss",
                            "/internal/message",
                            "INTERNAL"
                        )
                        dialog.dismiss()
                    }

                    // The dialog reads its season number and episode array from these argument
                    // keys. They are set before show() so the dialog has them when it is created.
                    val data = Bundle()
                    data.putInt("episodeSelectDialog_SeasonNumber", episodes.currentSeason)
                    data.putParcelableArray(
                        "episodeSelectDialog_List",
                        episodes.episodesData.toTypedArray()
                    )

                    dialog.arguments = data

                    AppLogger.logMessage(
                        "AlterexShowSelectFragment: showChooseEpisodeData(): episode show",
                        "/internal/message",
                        "INTERNAL"
                    )
                    dialog.show(fragment.parentFragmentManager, "EPISODE_DIALOG")
                }
            }
        }

        // Both navigation events are sent every time a state carries a player target, even when
        // isPlayerNavigated stops the fragment replacement.
        value.navigateToAlterexElviTor?.let { player ->
            fragment.getViewModel().onEvent(GridNavigationEvent.PlayerOpened)
            fragment.getViewModel().onEvent(GridNavigationEvent.NavigationHandled)

            if (!value.isPlayerNavigated) {
                fragment.navigation
                    .also { navigation ->
                        AppLogger.logMessage(
                            "\uD83D\uDCFA MainActivity: navigateToAlterexElviTorFragment called",
                            "/internal/message",
                            "INTERNAL"
                        )

                        val show = player.show
                        val season = player.seasonNumber
                        val episode = player.episodeNumber
                        val url = player.url

                        AppLogger.log("\uD83D\uDCFA Series: ${show.title}")
                        AppLogger.log("\uD83D\uDCFA Season: $season, Episode: $episode")
                        AppLogger.log("\uD83D\uDCFA URL: $url")

                        // The player fragment receives its URL, show, episode number and season
                        // number through these argument keys.
                        val fragment: Fragment =
                            AlterexElviTorFragment()
                                .apply {
                                    arguments = (
                                        Bundle()
                                            .apply { putString("EXTRA_URL", url) }
                                            .apply { putParcelable("EXTRA_MOVIE", show) }
                                            .apply { putInt("EXTRA_EPISODE_NUM", episode) }
                                            .apply { putInt("EXTRA_SEASON_NUM", season) }
                                    )
                                }

                        navigation.replaceFragment(fragment)
                    }
            }
        }
    }

}
