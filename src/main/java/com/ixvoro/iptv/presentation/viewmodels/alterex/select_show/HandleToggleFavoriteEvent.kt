/*
 * Flips the favorite flag of one show in the current list. It finds the show by id, reads the
 * stored flag from the repository and saves the inverse, then marks the matching item in the UI
 * state. Any exception is logged and not rethrown. If the repository call fails, the UI state is
 * left as it was.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO
import g5.ShowPage
import j4.AppLog
import kotlinx.coroutines.flow.update
import logging.AppLogger
suspend fun AlterexShowSelectViewModel.handleToggleFavoriteEvent(movieId: String) {
    try {
        val currentState = uiState.value
        val currentMovies = currentState.movies.items
        
        // Найдем фильм по ID
        val movie = currentMovies?.find { it.id?.toString() == movieId }
        // Ids are compared as strings, so an item with a null id never matches. When the show is
        // not found, the method only logs and returns.
        if (movie == null) {
            AppLogger.logDebug("AlterexShowSelectViewModel: Movie with ID $movieId not found")
            return
        }
        
        // The current value comes from the repository, not from the item's own favorite field, and
        // a null id is queried as 0. For example, a stored true becomes false, and false is both
        // saved and shown.
        val currentFavorite = repository.isFavorite(movie.id ?: 0)
        val newFavoriteState = !currentFavorite
        
        AppLogger.logDebug("AlterexShowSelectViewModel: Toggling favorite for movie '${movie.title}' (ID: $movieId) from $currentFavorite to $newFavoriteState")
        
        // Сохраняем новое состояние избранного
        repository.setFavorite(
            AlterexShowDTO(
                movie.id?.toString() ?: movieId,
                "HD",
                movie.title ?: "",
                movie.number?.toString() ?: "",
                movie.number ?: 0,
                movie.description ?: "",
                movie.rating?.toString() ?: "",
                movie.cover ?: "",
                null,
                movie.year ?: "",
                movie.genre ?: "",
                movie.country ?: "",
                movie.ageLimit ?: 0,
                movie.views?.toString() ?: "",
                movie.duration?.toString() ?: ""
            ), 
            newFavoriteState
        )
        
        // Обновляем UI
        uiState.update { 
            state -> state.copy(
                movies = ShowPage(
                    items = state.movies.items?.map { 
                        // Every item whose id string equals movieId gets the new flag, so
                        // duplicates all change. The page's meta is carried over unchanged.
                        if (it.id?.toString() == movieId) {
                            it.copy(favorite = newFavoriteState)
                        } else {
                            it
                        }
                    },
                    meta = state.movies.meta
                )
            ) 
        }
        
        AppLogger.logInternal("AlterexShowSelectViewModel: Favorite toggled successfully, UI will update", "/internal/message", "INTERNAL")
    } catch (e: Exception) {
        AppLog.logError("AlterexShowSelectViewModel: Error toggling favorite - ", e.message)
    }
}
