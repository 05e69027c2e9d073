package nalt

import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.AlterexShowListAllLinksDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowMetaDTO
import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.all.GetAlterexShowListAllResponse
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexViewModel
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import run.HostRunner
import run.StartApp

/**
 * The catalogue's paging rule: 20 films a page; while the focus is within 20 cards of the end the
 * next pages come (at most three at a time), never past the last page.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = StartApp.TV)
class NaltPagingTest {

    @Test
    fun pagesFollowTheFocusNearTheEndAndStopAtTheLastPage() {
        val vod = PagedVod(total = 70)
        val vm = NewUiAlterexViewModel(vod, unused(StartAlterexRepository::class.java))
        vm.start(NewUiAlterexSource.VOD, 0)
        await { vm.items.size == 20 && !vm.isLoading }
        assertEquals(listOf(1), vod.pages)

        // Card 5 of 20: 14 left, so page 2 comes; then 34 are left and the loading stops.
        vm.onFocused(5)
        await { vm.items.size == 40 && !vm.nearEndRunning }
        assertEquals(listOf(1, 2), vod.pages)

        // The last card: pages 3 and 4 come in one run; page 4 is the last.
        vm.onFocused(39)
        await { vm.items.size == 70 && !vm.nearEndRunning }
        assertEquals(listOf(1, 2, 3, 4), vod.pages)
        assertEquals((1..70).toList(), vm.items.map { it.id })

        vm.onFocused(69)
        Thread.sleep(500)
        assertEquals(listOf(1, 2, 3, 4), vod.pages)
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        check(condition()) { "condition not met in time" }
    }

    /** A VOD catalogue of [total] films (ids 1..total) that answers pages and notes which were asked. */
    private class PagedVod(private val total: Int) : AlterexRepository by unused(AlterexRepository::class.java) {
        val pages: MutableList<Int> = Collections.synchronizedList(mutableListOf())

        override suspend fun getGenres() = GetTVGenreListResponse(listOf(GenreDTO(0, "Все", total)))

        override suspend fun getShowList(
            page: Int, perPage: Int, searchTitle: String?, vodCategoryId: String?, sortBy: String, sortOrder: String,
            onError: (String) -> Unit, onSuccess: (GetAlterexShowListAllResponse?) -> Unit,
        ) {
            pages += page
            val lastPage = (total + perPage - 1) / perPage
            val ids = ((page - 1) * perPage + 1..minOf(page * perPage, total)).toList()
            val shows = ids.map { AlterexShowDTO_Num2(it, "Фильм $it", 0, "", 90, 2020, 7.0, "", "", 0, "", null, "", "") }
            val meta = AlterexShowMetaDTO(0, page, ids.firstOrNull() ?: 0, lastPage, emptyList(), "", perPage, ids.lastOrNull() ?: 0, total)
            onSuccess(GetAlterexShowListAllResponse(shows, AlterexShowListAllLinksDTO(null, null, null, null), meta))
        }
    }
}

/** A repository none of whose calls the test expects. */
private fun <T> unused(type: Class<T>): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> throw UnsupportedOperationException(method.name) })
