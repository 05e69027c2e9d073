package repository

/** The channel data of the TV screens: the app's TV repository. */
typealias ChannelRepository = tv.TvRepository
