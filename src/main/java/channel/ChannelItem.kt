package channel

/** A channel of an ordered channel list (the TV screen's helpers import it from here). */
typealias ChannelItem = channel.model.TvChannelsOrderedDto
