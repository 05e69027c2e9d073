/*
 * Routes each value of a search flow into the fragment; kind chooses how the untyped value is cast
 * and which display method receives it.
 */
package screens

import channel.model.TvChannelsOrderedDto
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the search results into [fragment]: [kind] 0 takes (query, channels), 1 takes the
 * catalogue's [VideotekaUiState].
 */
class SearchCollector(private val fragment: NewUiSearchFragment, private val kind: Int) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Any kind other than 0 takes the catalogue branch.
        when (kind) {
            0 -> {
                val (query, channels) = value as Pair<String, List<TvChannelsOrderedDto>>
                fragment.showChannelResults(query, channels)
            }
            else -> fragment.showAlterexResults(value as VideotekaUiState)
        }
    }
}
