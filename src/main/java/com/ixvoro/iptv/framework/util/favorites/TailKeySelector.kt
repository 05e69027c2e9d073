package com.ixvoro.iptv.framework.util.favorites

import favoritesdata.FavoriteEntry

/** Ключ сортировки хвоста при перенумерации избранного: `key` записи. */
internal val TailKeySelector: (FavoriteEntry) -> Any? = { it.key }
