/*
 * Immutable pair of second counts for the player's time bar: seconds elapsed since the show's
 * start and seconds left until its end. The serializer builds it through the marker constructor,
 * which rejects input lacking either field. write$Self writes it as two long elements at indexes 0
 * and 1. getShowProgressPermille turns the pair into a progress value clamped to 0..1000. equals
 * and hashCode compare both fields.
 */
package com.ixvoro.iptv.framework.domain.model.dto.player;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.SerializationConstructorMarker;

import player.PlayerTimeBarDTOCompanion;
import player.PlayerTimeBarDTOSerializer;

/**
 * Time bar of the playing show: seconds since the show started and seconds until it ends.
 * Serialized by PlayerTimeBarDTOSerializer.
 */
public final class PlayerTimeBarDTO {
    public static final PlayerTimeBarDTOCompanion Companion = new PlayerTimeBarDTOCompanion();
    public final long fromStartShowSec;
    public final long toEndShowSec;

    public PlayerTimeBarDTO(long fromStartShowSec, long toEndShowSec) {
        this.fromStartShowSec = fromStartShowSec;
        this.toEndShowSec = toEndShowSec;
    }

    /** Used by the serializer: both fields are required. */
    public PlayerTimeBarDTO(int seenFields, long fromStartShowSec, long toEndShowSec, SerializationConstructorMarker marker) {
        // Bit 0 stands for fromStartShowSec and bit 1 for toEndShowSec. Both set gives 3; any
        // missing bit throws the missing-field exception.
        if ((seenFields & 3) != 3) {
            PluginExceptionsKt.throwMissingFieldException(seenFields, 3, PlayerTimeBarDTOSerializer.descriptor);
        }
        this.fromStartShowSec = fromStartShowSec;
        this.toEndShowSec = toEndShowSec;
    }

    public static final void write$Self(PlayerTimeBarDTO self, CompositeEncoder output, SerialDescriptor serialDesc) {
        // Element indexes 0 and 1 must match the bit positions checked in the marker constructor.
        output.encodeLongElement(serialDesc, 0, self.fromStartShowSec);
        output.encodeLongElement(serialDesc, 1, self.toEndShowSec);
    }

    public final long getFromStartShowSec() {
        return this.fromStartShowSec;
    }

    public final long getToEndShowSec() {
        return this.toEndShowSec;
    }

    /** Played part of the show in thousandths (0..1000); 0 when the show has no length. */
    public final long getShowProgressPermille() {
        // Example: 600 s elapsed and 1800 s left give a total of 2400, so progress is 600,000 /
        // 2400 = 250.
        long total = this.fromStartShowSec + this.toEndShowSec;
        if (total <= 0) {
            return 0L;
        }
        // Clamping keeps odd inputs in range: -10 s elapsed with 100 s left gives -10,000 / 90 =
        // -111, which becomes 0.
        return Math.max(0L, Math.min(1000L, (this.fromStartShowSec * 1000L) / total));
    }

    public final PlayerTimeBarDTO copy(long fromStartShowSec, long toEndShowSec) {
        return new PlayerTimeBarDTO(fromStartShowSec, toEndShowSec);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerTimeBarDTO)) {
            return false;
        }
        PlayerTimeBarDTO other = (PlayerTimeBarDTO) obj;
        return this.fromStartShowSec == other.fromStartShowSec && this.toEndShowSec == other.toEndShowSec;
    }

    @Override
    public final int hashCode() {
        // Combines both fields as 31 × hash(from) + hash(to), consistent with equals.
        return Long.hashCode(this.fromStartShowSec) * 31 + Long.hashCode(this.toEndShowSec);
    }

    @Override
    public final String toString() {
        return "PlayerTimeBarDTO(fromStartShowSec=" + this.fromStartShowSec + ", toEndShowSec=" + this.toEndShowSec + ")";
    }
}
