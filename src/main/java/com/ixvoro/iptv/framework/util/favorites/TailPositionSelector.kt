package com.ixvoro.iptv.framework.util.favorites

import favoritesdata.FavoriteEntry

/** Ключ сортировки хвоста при перенумерации избранного: `position` записи. */
internal val TailPositionSelector: (FavoriteEntry) -> Any? = { it.position }
