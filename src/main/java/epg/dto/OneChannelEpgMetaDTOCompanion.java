/*
 * Returns the shared OneChannelEpgMetaDTOSerializer singleton, so every caller gets one serializer
 * and descriptor.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgMetaDTO;

import kotlinx.serialization.KSerializer;

public final class OneChannelEpgMetaDTOCompanion {
    public final KSerializer<OneChannelEpgMetaDTO> serializer() {
        return OneChannelEpgMetaDTOSerializer.INSTANCE;
    }
}
