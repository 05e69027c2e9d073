package searchmodel

import channel.model.TvChannelsOrderedDto
import gridmodel.GridCard

/** A channel with its name prepared for search. */
data class ChannelSearchItem(val item: TvChannelsOrderedDto, val title: String)

/** A catalogue film with its title and genres prepared for search, and its card. */
data class VideotekaSearchItem(
    val title: String,
    val year: Int,
    val genres: List<String>,
    val card: GridCard,
)
