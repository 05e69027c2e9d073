/*
 * Predicate telling whether a movie's id is a key of the supplied map.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieDTO

class StartCatalogPagingSortedComparator4(
    val idMap: Map<Any?, Any?>,
) : (StartMovieDTO) -> Boolean {

    override fun invoke(movie: StartMovieDTO): Boolean {
        // Checks key presence only, so an id mapped to a null value still matches.
        return idMap.containsKey(movie.id)
    }
}
