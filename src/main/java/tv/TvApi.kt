package tv

import com.ixvoro.iptv.framework.domain.model.dto.new_api.epg.NewEpgResponse

/**
 * The EPG server (info.php): all programmes of one channel by its EPG id.
 */
interface TvApi {
    suspend fun getEpgForChannel(epgId: String): NewEpgResponse
}
