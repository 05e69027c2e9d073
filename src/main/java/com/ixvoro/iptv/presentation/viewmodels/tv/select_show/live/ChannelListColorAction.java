package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live;

/**
 * The logical action bound to each remote colour key.
 */
public enum ChannelListColorAction {
    SEARCH,
    SORT,
    FAVOURITE_UNDER_CURSOR,
    MOVE_IN_FAVOURITES
}
