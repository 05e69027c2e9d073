package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.domain.model.dto.new_api.epg.NewEpgResponse
import com.ixvoro.iptv.framework.util.network.ApiClient.retryRequest
import tv.TvApi

/**
 * TvApi over the EPG server: info.php with the channel's EPG id, retried as retryRequest does.
 */
class TvApiImpl : TvApi {
    override suspend fun getEpgForChannel(epgId: String): NewEpgResponse =
        retryRequest(GetEpgForChannelRequest(epgId))
}
