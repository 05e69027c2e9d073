package channel.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a ChannelData with its place in an ordered channel list. Equality needs both the number
 * and the entity to match.
 */
public final class TvChannelsOrderedDto {
    public final ChannelData entity;
    public final int orderNumber;

    public TvChannelsOrderedDto(int orderNumber, ChannelData entity) {
        this.orderNumber = orderNumber;
        this.entity = entity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvChannelsOrderedDto)) {
            return false;
        }
        TvChannelsOrderedDto tvChannelsOrderedDto = (TvChannelsOrderedDto) obj;
        if (this.orderNumber == tvChannelsOrderedDto.orderNumber && Intrinsics.areEqual(this.entity, tvChannelsOrderedDto.entity)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null entity, because entity is dereferenced here. equals tolerates a null
        // entity through areEqual.
        return this.entity.hashCode() + (Integer.hashCode(this.orderNumber) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("TvChannelsOrderedDTO(orderNumber=");
        stringBuilder.append(this.orderNumber);
        stringBuilder.append(", entity=");
        stringBuilder.append(this.entity);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
