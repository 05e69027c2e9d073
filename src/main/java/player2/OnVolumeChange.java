/*
 * Player event carrying a volume adjustment. Equality compares the enum constant by identity,
 * which for enums matches value equality, and the hash comes from that constant.
 */
package player2;

import com.ixvoro.iptv.framework.data.enums.VolumeAdjustmentType;

public final class OnVolumeChange implements PlayerEvent {
    public final VolumeAdjustmentType volumeAdjustment;

    public OnVolumeChange(VolumeAdjustmentType volumeAdjustmentType) {
        this.volumeAdjustment = volumeAdjustmentType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnVolumeChange)) {
            return false;
        }
        return this.volumeAdjustment == ((OnVolumeChange) obj).volumeAdjustment;
    }

    @Override
    public final int hashCode() {
        // Requires a non-null adjustment; a null volumeAdjustment makes hashCode throw, while
        // equals and toString still work.
        return this.volumeAdjustment.hashCode();
    }

    @Override
    public final String toString() {
        return "OnVolumeChange(volumeAdjustment=" + this.volumeAdjustment + ")";
    }
}
