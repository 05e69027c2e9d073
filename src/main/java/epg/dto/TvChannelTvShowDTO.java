/*
 * Value holder for one TV show row: a start time, a title, recorded and current flags, a mutable
 * selection flag and two time-shift longs. equals, hashCode and toString cover all seven fields.
 */
package epg.dto;

import kotlin.jvm.internal.Intrinsics;

public final class TvChannelTvShowDTO {

    public final String startTime;

    public final boolean isRecorded;

    public final String title;

    public final boolean isCurrent;

    /**
     * The only mutable field. It starts false and takes part in equals and hashCode, so toggling
     * it changes the result of both.
     */
    public boolean isSelectedInShowList;

    public final long startTimeShift;

    public final long endTimeShift;

    public TvChannelTvShowDTO(String startTime, boolean isRecorded, String title, boolean isCurrent, long startTimeShift, long endTimeShift) {
        // title must be non-null, while startTime may be null; equals and hashCode both allow for
        // a null startTime.
        Intrinsics.checkNotNullParameter(title, "title");
        this.startTime = startTime;
        this.isRecorded = isRecorded;
        this.title = title;
        this.isCurrent = isCurrent;
        this.isSelectedInShowList = false;
        this.startTimeShift = startTimeShift;
        this.endTimeShift = endTimeShift;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvChannelTvShowDTO)) {
            return false;
        }
        TvChannelTvShowDTO tvChannelTvShowDTO = (TvChannelTvShowDTO) obj;
        if (!Intrinsics.areEqual(this.startTime, tvChannelTvShowDTO.startTime) || this.isRecorded != tvChannelTvShowDTO.isRecorded || !Intrinsics.areEqual(this.title, tvChannelTvShowDTO.title) || this.isCurrent != tvChannelTvShowDTO.isCurrent || this.isSelectedInShowList != tvChannelTvShowDTO.isSelectedInShowList || this.startTimeShift != tvChannelTvShowDTO.startTimeShift || this.endTimeShift != tvChannelTvShowDTO.endTimeShift) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, counting booleans as 1 or 0
        // and a null startTime as 0. Example: startTime null, isRecorded true, title "A" (hash
        // 65), both other flags false and both shifts 0. That gives (65 + 31) * 31 = 2976, then
        // 92256, then 2859936, then 88658016.
        int hashCode = (this.startTime == null ? 0 : this.startTime.hashCode()) * 31;
        int recorded = this.isRecorded ? 1 : 0;
        int titleHash = (this.title.hashCode() + (hashCode + recorded) * 31) * 31;
        int current = this.isCurrent ? 1 : 0;
        int i3 = (titleHash + current) * 31;
        int selected = this.isSelectedInShowList ? 1 : 0;
        return Long.hashCode(this.endTimeShift) + (Long.hashCode(this.startTimeShift) + (i3 + selected) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TvChannelTvShowDTO(startTime=");
        sb.append(this.startTime);
        sb.append(", isRecorded=");
        sb.append(this.isRecorded);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", isCurrent=");
        sb.append(this.isCurrent);
        sb.append(", isSelectedInShowList=");
        sb.append(this.isSelectedInShowList);
        sb.append(", startTimeShift=");
        sb.append(this.startTimeShift);
        sb.append(", endTimeShift=");
        sb.append(this.endTimeShift);
        sb.append(")");
        return sb.toString();
    }
}
