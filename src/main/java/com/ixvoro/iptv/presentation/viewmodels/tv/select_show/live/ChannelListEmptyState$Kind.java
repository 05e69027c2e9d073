package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live;

public enum ChannelListEmptyState$Kind {

    /** Non-empty list. */
    NONE,

    /** There are no favourites in the current category. */
    NO_FAVOURITES_IN_CATEGORY,

    /** The search matches no channel. */
    NOTHING_FOUND
}
