/*
 * Immutable pair of a signed scroll amount and its direction, with value equality and a conversion
 * into the text form used for display.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;

public final class PlayerScrollDTO {
    public final long scrollTime;
    public final ScrollDirectionType scrollDirection;

    public PlayerScrollDTO(long scrollTime, ScrollDirectionType scrollDirectionType) {
        Intrinsics.checkNotNullParameter(scrollDirectionType, "scrollDirection");
        this.scrollTime = scrollTime;
        this.scrollDirection = scrollDirectionType;
    }

    /**
     * Math.abs drops the sign before a fixed unit suffix is appended, so scrollTime -15 and 15
     * both give "15 " plus the suffix; only the direction says which way.
     */
    public final PlayerScrollStateDTO toStateDto() {
        return new PlayerScrollStateDTO(Math.abs(this.scrollTime) + " \u0441\u0435\u043a", this.scrollDirection);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerScrollDTO)) {
            return false;
        }
        PlayerScrollDTO playerScrollDTO = (PlayerScrollDTO) obj;
        return this.scrollTime == playerScrollDTO.scrollTime && this.scrollDirection == playerScrollDTO.scrollDirection;
    }

    /**
     * Adds 31 times the time hash to the direction hash, consistent with equals comparing both
     * fields.
     */
    public final int hashCode() {
        return this.scrollDirection.hashCode() + (Long.hashCode(this.scrollTime) * 31);
    }

    public final String toString() {
        return "PlayerScrollDTO(scrollTime=" + this.scrollTime + ", scrollDirection=" + this.scrollDirection + ")";
    }
}
