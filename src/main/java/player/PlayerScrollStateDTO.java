/*
 * Immutable display form of a scroll step, holding preformatted time text plus direction and
 * compared and hashed by value; PlayerScrollDTO.toStateDto produces it.
 */
package player;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;

public final class PlayerScrollStateDTO {
    public final String scrollTime;
    public final ScrollDirectionType scrollDirection;

    /**
     * Both arguments are rejected when null, which lets hashCode call scrollTime.hashCode and
     * scrollDirection.hashCode without guards.
     */
    public PlayerScrollStateDTO(String scrollTime, ScrollDirectionType scrollDirectionType) {
        Intrinsics.checkNotNullParameter(scrollTime, "scrollTime");
        Intrinsics.checkNotNullParameter(scrollDirectionType, "scrollDirection");
        this.scrollTime = scrollTime;
        this.scrollDirection = scrollDirectionType;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerScrollStateDTO)) {
            return false;
        }
        PlayerScrollStateDTO playerScrollStateDTO = (PlayerScrollStateDTO) obj;
        // The text is compared by content, while the enum direction is compared by identity, which
        // is exact for enum constants.
        return Intrinsics.areEqual(this.scrollTime, playerScrollStateDTO.scrollTime) && this.scrollDirection == playerScrollStateDTO.scrollDirection;
    }

    public final int hashCode() {
        return this.scrollDirection.hashCode() + (this.scrollTime.hashCode() * 31);
    }

    public final String toString() {
        return "PlayerScrollStateDTO(scrollTime=" + this.scrollTime + ", scrollDirection=" + this.scrollDirection + ")";
    }
}
