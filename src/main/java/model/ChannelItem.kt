package model

/** A channel of an ordered channel list, as the new UI's TV screen names it. */
typealias ChannelItem = channel.model.TvChannelsOrderedDto
