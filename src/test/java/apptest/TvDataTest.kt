/*
 * Tests TvRepositoryImpl and the channel cache repository over demo's channels. setUp logs in
 * through Host.demoChannels and puts the channels into ChannelMemoryCache in shuffled order, so a
 * sorted result cannot come from insertion order alone. Each test builds a fresh repository over
 * the app's database and token provider, with favourites kept in that database.
 */
package apptest

import cache.ChannelMemoryCache
import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.repository.tv.TvApiImpl
import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import run.HostRunner
import run.StartApp
import tvcache.FavouriteChannelEntry
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** TV data: the TV repository over the channels of demo's login answer, the favourites in Room, the EPG and the channel cache. */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class TvDataTest {
    private lateinit var channels: List<TvChannelsOrderedDto>
    private lateinit var repo: TvRepositoryImpl

    @Before fun setUp() {
        Host.backend()
        channels = Host.demoChannels()
        // A fixed seed of 7 gives the same shuffle on every run, so a failure repeats.
        ChannelMemoryCache.put(channels.shuffled(java.util.Random(7)))
        val app = Host.app()
        repo = TvRepositoryImpl(app.database(), app.authTokenProvider(), TvApiImpl())
    }

    /**
     * single() throws if the channel has no genre or more than one, so the channels looked up by
     * title must each have exactly one.
     */
    private fun genreOf(title: String) = channels.first { it.entity.title == title }.entity.genres!!.single().id

    @Test fun genreSortedByNumberAndByName() {
        val sport = genreOf("Спорт HD")
        val byNumber = Host.await { repo.getSortedOrderedList(sport, TvSortType.NUMBER) }
        // The genre filter leaves exactly the two sport channels, in channel-number order.
        assertEquals(listOf("Спорт HD", "Спорт HD (+2)"), byNumber.map { it.entity.title })
        // Genre 0 selects every channel, as the size check shows.
        val all = Host.await { repo.getSortedOrderedList(0, TvSortType.NAME) }.map { it.entity.title }
        assertEquals(channels.size, all.size)
        assertEquals(all.sorted(), all)
        val numbers = Host.await { repo.getSortedOrderedList(0, TvSortType.NUMBER) }.map { it.entity.number }
        assertEquals(numbers.sorted(), numbers)
    }

    @Test fun favouritesFilterAndToggle() {
        val news = channels.first { it.entity.title == "Новости 24" }.entity
        // The boolean tells whether the channel is a favourite now: false adds it and true removes
        // it, as the checks after each call show.
        Host.await { repo.toggleFavouriteChannel(FavouriteChannelEntry(news.id), false) }
        assertTrue(Host.await { repo.isCurrentChannelFavourite(news.id) })
        // Favourites show across genres, whatever genre is chosen.
        val favs = Host.await { repo.getSortedOrderedList(genreOf("Спорт HD"), TvSortType.FAVOURITES) }
        assertEquals(listOf(news.id), favs.map { it.entity.id })
        // The returned entity carries favourite = 1.
        assertEquals(1, favs.single().entity.favourite)
        Host.await { repo.toggleFavouriteChannel(FavouriteChannelEntry(news.id), true) }
        assertFalse(Host.await { repo.isCurrentChannelFavourite(news.id) })
        // After removal, the favourites list is empty for genre 0 as well.
        assertTrue(Host.await { repo.getSortedOrderedList(0, TvSortType.FAVOURITES) }.isEmpty())
    }

    @Test fun todaysEpgForChannel() {
        val id = channels.first { it.entity.title == "Канал Один" }.entity.id
        val playing = Host.await { repo.getEpgForPlayingChannel(id) }
        assertNotNull(playing!!.currentPlaying)
        assertNotNull(playing.nextPlaying)
        val zone = ZoneId.systemDefault()
        val today = Host.await { repo.getDayEpg(id, 0) }
        assertTrue(today.isNotEmpty())
        // Day 0 means today in the JVM's default zone, and every show's start must fall on today's
        // date there.
        assertTrue(today.all { Instant.ofEpochSecond(it.start).atZone(zone).toLocalDate() == LocalDate.now(zone) })
        // Shows come in ascending order of start time.
        assertEquals(today.map { it.start }.sorted(), today.map { it.start })
    }

    @Test fun channelCacheRoundTrip() {
        val cache = Host.app().tvChannelCacheRepository()
        Host.await { cache.saveChannels(channels) }
        // Emptying the memory cache first means the round trip passes only if
        // loadChannelsFromCache refills it from storage.
        ChannelMemoryCache.clear()
        assertTrue(Host.await { cache.hasValidCache() })
        assertTrue(Host.await { cache.loadChannelsFromCache() })
        // Compared as sets, so only the contents count, not the order.
        assertEquals(channels.toSet(), ChannelMemoryCache.channels.toSet())
        Host.await { cache.clearCache() }
        // After clearCache there is nothing to load, and the call reports false.
        assertFalse(Host.await { cache.loadChannelsFromCache() })
    }

    @Test fun channelSwitchingAndDetails() {
        // The channel with the highest number across all genres.
        val last = Host.await { repo.getSortedOrderedList(0, TvSortType.NUMBER) }.last()
        // Next after the last channel wraps to the first; previous from the first goes to the last.
        val first = Host.await { repo.nextChannelByOrder(0, last.orderNumber, TvSortType.NUMBER) }!!
        assertEquals(1, first.entity.number)
        assertEquals(last, Host.await { repo.previousChannelByOrder(0, first.orderNumber, TvSortType.NUMBER) })
        // Number 3 resolves by channel number, whatever the shuffled cache order is.
        assertEquals("Новости 24", Host.await { repo.switchToChannelNumber(3) }!!.entity.title)
        val adult = channels.first { it.entity.title == "Ночной XXX" }.entity
        val channel = Host.await { repo.getTvChannel(adult.id) }!!
        assertTrue(channel.isAdult)
        assertTrue(channel.archiveUrl!!.contains("/archive/${adult.id}/"))
        val noArchive = channels.first { it.entity.title == "Музыка Live" }.entity
        assertEquals(null, Host.await { repo.getTvChannel(noArchive.id) }!!.archiveUrl)
        // An id that no channel has gives null rather than an exception.
        assertEquals(null, Host.await { repo.getEpgForPlayingChannel(999_999) })
    }
}
