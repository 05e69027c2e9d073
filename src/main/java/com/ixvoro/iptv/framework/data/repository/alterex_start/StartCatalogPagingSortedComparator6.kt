/*
 * Stateless singleton function that reads the premiere flag from a movie.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import com.ixvoro.iptv.framework.domain.model.dto.new_api.start.StartMovieDTO

object StartCatalogPagingSortedComparator6 : (StartMovieDTO) -> Boolean {

    override fun invoke(movie: StartMovieDTO): Boolean {
        return movie.isPremier
    }
}
