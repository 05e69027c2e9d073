package playback

import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartStreamUnavailableException

/**
 * The stream URL of a START list item: the URL the catalogue gave for it, else one built from the
 * START film id behind the list id.
 */
object PlayUrlResolver {
    @Throws(StartStreamUnavailableException::class)
    suspend fun resolve(repository: StartAlterexRepository, vodId: String): String {
        val listId = vodId.toIntOrNull()
        listId?.let { repository.cachedStreamUrl(it) }?.takeIf { it.isNotEmpty() }?.let { return it }
        val movieId = listId?.let { repository.originalMovieId(it) }
            ?: throw StartStreamUnavailableException("No START film for id $vodId")
        return repository.buildStreamUrl(movieId)
    }
}
