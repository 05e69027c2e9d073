/*
 * Maps a movie to the Long stored under its id in the supplied map, defaulting to zero.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieDTO

class StartCatalogPagingSortedComparator5(
    val idMap: Map<Any?, Any?>,
) : (StartMovieDTO) -> Long {

    override fun invoke(movie: StartMovieDTO): Long {
        // A missing id or a null value gives 0L, while a stored value that is not a Long throws
        // ClassCastException.
        return idMap[movie.id] as Long? ?: 0L
    }
}
