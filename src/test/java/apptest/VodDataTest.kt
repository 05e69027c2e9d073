/*
 * Checks the video-library repositories and the select-screen view model against the test backend,
 * with no UI involved. Each test gets a fresh `AlterexRepositoryImpl` on the app's database. The
 * callback and suspend calls are turned into plain return values through `Host.await`. The
 * catalogue holds 15 items, and the paging, genre, favourite and view-model checks rest on that
 * count. The START repository reads its token from the app's token provider, so a test sets the
 * token before building it or deliberately leaves it unset.
 */
package apptest

import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepositoryImpl
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepositoryImpl
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.ixvoro.iptv.presentation.viewmodels.alterex.select_show.AlterexShowSelectViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import run.AppDriver
import run.HostRunner
import run.StartApp

/** Video library data: the Alterex catalogue (vod/index.php) and the START catalogue against the stub. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class VodDataTest {
    /**
     * A new repository is built in each `setUp`, so no repository object is shared between tests.
     */
    private lateinit var vod: AlterexRepositoryImpl

    @Before fun setUp() {
        Host.backend()
        vod = AlterexRepositoryImpl(Host.app().database())
    }

    /**
     * Turns the callback-style `getShowList` into a return value. The error callback fills `error`
     * and the success callback fills `result`. Any reported error fails the test; with no error,
     * `result!!` requires that the success callback ran inside `Host.await`. The sort direction
     * passed is "desc".
     */
    private fun list(page: Int, perPage: Int, search: String? = null, genre: String? = null): GetAlterexShowListAllResponse {
        var result: GetAlterexShowListAllResponse? = null
        var error: String? = null
        Host.await { vod.getShowList(page, perPage, search, genre, "", "desc", { error = it }, { result = it }) }
        assertNull(error)
        return result!!
    }

    /**
     * Both page sizes come from a 15-item catalogue. At 20 per page, page 1 holds all 15 and has
     * no next link. At 10 per page, page 2 holds items 11–15, so it has 5 items, `from` is 11 and
     * the previous link is "?page=1".
     */
    @Test fun listPagesOfTwenty() {
        val first = list(1, 20)
        assertEquals(15, first.data.size)
        assertEquals(15, first.meta.total)
        assertNull(first.links.next)
        val second = list(2, 10)
        assertEquals(5, second.data.size)
        assertEquals(11, second.meta.from)
        assertEquals("?page=1", second.links.prev)
        // Removing page two's 5 ids from page one's 15 leaves exactly 10 only if every id on page
        // two also appears in the full first page.
        assertTrue((first.data.map { it.id } - second.data.map { it.id }.toSet()).size == 10)
    }

    @Test fun searchAndGenres() {
        assertEquals(listOf("Шторм"), list(1, 20, search = "Шторм").data.map { it.name })
        val genres = Host.await { vod.getGenres() }.data
        // The first genre's count of 15 matches the whole catalogue.
        assertEquals(15, genres.first().count)
        val comedy = genres.first { it.title == "Комедия" }
        val inComedy = list(1, 20, genre = comedy.id.toString()).data
        assertTrue(inComedy.isNotEmpty())
        // `genres!!` fails the test with an NPE if any filtered item has no genre list at all.
        assertTrue(inComedy.all { item -> item.genres!!.any { it.title == "Комедия" } })
    }

    @Test fun seriesWithEpisodesAndPlayUrl() {
        val series = Host.await { vod.getShowDetails("2001") }.data
        assertEquals("Тайны следствия", series.name)
        // Episode numbers continue across seasons: season 2 starts at 4, not 1.
        assertEquals(listOf(listOf(1, 2, 3), listOf(4, 5)), series.seasons!!.map { s -> s.series.map { it.number } })
        val url = Host.await { vod.getVodPlayUrl("2001", 4) }
        // Only the part before the first '?' is compared, so any query string is ignored. The next
        // line fetches the same path from the backend and expects an HLS playlist header.
        assertEquals(AppDriver.backendUrl + "/vodstream/2001/e4/index.m3u8", url.substringBefore('?'))
        assertTrue(Host.get(url.removePrefix(AppDriver.backendUrl)).startsWith("#EXTM3U"))
    }

    @Test fun localFavourites() {
        val item = list(1, 20).data.first { it.name == "Шторм" }
        // The favourite is toggled on and then off again, so the test finishes with no favourites
        // left.
        Host.await { vod.toggleFavorite(item.id) }
        assertTrue(Host.await { vod.isFavourite(item.id) })
        assertEquals(listOf("Шторм"), Host.await { vod.getFavouriteShows() }.map { it.title })
        Host.await { vod.toggleFavorite(item.id) }
        assertFalse(Host.await { vod.isFavourite(item.id) })
        assertTrue(Host.await { vod.getFavouriteShows() }.isEmpty())
    }

    @Test fun startFilmsByGenreSearchAndStream() {
        val tokens = Host.app().authTokenProvider()
        tokens.setToken("demo-token-7f3a9c")
        val start = StartAlterexRepositoryImpl(tokens)
        val genres = Host.await { start.getGenres() }.data
        val comedies = genres.first { it.title == "Комедии" }
        val films = Host.await { start.getMoviesByGenre(comedies.id, 20, 1, comedies.title) }.data
        assertEquals(setOf("st-502", "st-505", "st-509", "st-512"), films.map { it.originalId }.toSet())
        assertEquals(listOf("Смешные люди"), Host.await { start.searchMovies("Смешные", 20, 1) }.data.map { it.name })
        val url = start.cachedStreamUrl(films.first().id) ?: start.buildStreamUrl(films.first().originalId!!)
        // The prefix "st-50" fits three of the four comedy ids but not st-512, so this passes only
        // when the first film returned is not st-512. The url is the assertion message.
        assertTrue(url, url.startsWith(AppDriver.backendUrl + "/start_stream/token=demo-token-7f3a9c&id=st-50"))
        assertTrue(Host.get(url.removePrefix(AppDriver.backendUrl)).startsWith("G"))
    }

    @Test fun startRefusesWithoutToken() {
        val start = StartAlterexRepositoryImpl(Host.app().authTokenProvider())
        // With no token set, `getMovies` reports a failure with a message. `getMoviesByGenre`
        // instead returns empty data.
        val answer = Host.await { start.getMovies(null, null, null, null, null, 20, 1) }
        assertFalse(answer.success)
        assertTrue(answer.error!!.isNotEmpty())
        assertTrue(Host.await { start.getMoviesByGenre(1, 20, 1, "Комедии") }.data.isEmpty())
    }

    @Test fun selectScreenModelLoadsFirstPage() {
        val store = ViewModelStore()
        // A hand-written factory injects the test's repository, which the default provider could
        // not pass to the constructor.
        val vm = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AlterexShowSelectViewModel(RuntimeEnvironment.getApplication(), vod) as T
        })[AlterexShowSelectViewModel::class.java]
        try {
            vm.getMovies(true)
            assertTrue(Host.waitUntil { vm.uiState.value.movies.shows?.isNotEmpty() == true })
            val page = vm.uiState.value.movies
            assertEquals(15, page.shows!!.size)
            assertEquals(20, page.pageMeta!!.perPage)
            // Newest first (the default sort: added, descending).
            assertEquals(page.shows!!.map { it.date!! }.sortedDescending(), page.shows!!.map { it.date!! })
        } finally {
            // Clearing the store in `finally` clears the view model even when an assertion fails.
            store.clear()
        }
    }
}
