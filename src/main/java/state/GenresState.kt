package state

import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse

/**
 * What the main menu has loaded: the Alterex genres, the START genres and the account's name.
 */
data class GenresState(
    val genres: GetTVGenreListResponse,
    val startGenres: GetTVGenreListResponse,
    val username: String?,
)
