/*
 * Returns the shared OneChannelEpgDTOSerializer singleton, so all callers use one serializer and
 * descriptor.
 */
package epg.dto;

import com.ixvoro.iptv.framework.domain.model.dto.tv.epg.OneChannelEpgDTO;

import kotlinx.serialization.KSerializer;

public final class OneChannelEpgDTOCompanion {
    public final KSerializer<OneChannelEpgDTO> serializer() {
        return OneChannelEpgDTOSerializer.INSTANCE;
    }
}
