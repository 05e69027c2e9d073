package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import sorting.SortKeyFactory

/**
 * Function object giving a genre's sort key, built by SortKeyFactory from the title; the key may
 * be null.
 */
internal object GenreTitleSortKey : (GenreDTO) -> Comparable<*>? {
    override fun invoke(p1: GenreDTO): Comparable<*>? =
        SortKeyFactory.sortKey(p1.title)
}
