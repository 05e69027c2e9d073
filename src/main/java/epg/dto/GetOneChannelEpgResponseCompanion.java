/*
 * Returns the shared GetOneChannelEpgResponseSerializer singleton, so every caller gets one
 * serializer and descriptor.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.GetOneChannelEpgResponse;

import kotlinx.serialization.KSerializer;

public final class GetOneChannelEpgResponseCompanion {
    public final KSerializer<GetOneChannelEpgResponse> serializer() {
        return GetOneChannelEpgResponseSerializer.INSTANCE;
    }
}
