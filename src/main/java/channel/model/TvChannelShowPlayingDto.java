/*
 * Immutable value holding what a channel is showing now and next: the current program's title and
 * start time, the following program's title and start time, and an optional show URL. Equality,
 * hashing and the text form all cover the same five fields, so two instances built from the same
 * values compare equal and hash alike.
 */
package channel.model;

import kotlin.jvm.internal.Intrinsics;

import j4.AppLog;

public final class TvChannelShowPlayingDto {
    public final long currentProgramStartTime;
    public final String currentProgramTitle;
    public final long futureProgramStartTime;
    public final String futureProgramTitle;
    public final String showUrl;

    /**
     * Arguments arrive in a different order from the fields: current title, URL, current start,
     * future start, then future title. Only currentProgramTitle is checked and throws on null, so
     * showUrl and futureProgramTitle may be null.
     */
    public TvChannelShowPlayingDto(String currentProgramTitle, String showUrl, long currentProgramStartTime, long futureProgramStartTime, String futureProgramTitle) {
        Intrinsics.checkNotNullParameter(currentProgramTitle, "currentProgramTitle");
        this.currentProgramTitle = currentProgramTitle;
        this.showUrl = showUrl;
        this.currentProgramStartTime = currentProgramStartTime;
        this.futureProgramTitle = futureProgramTitle;
        this.futureProgramStartTime = futureProgramStartTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvChannelShowPlayingDto)) {
            return false;
        }
        TvChannelShowPlayingDto tvChannelShowPlayingDto = (TvChannelShowPlayingDto) obj;
        // Intrinsics.areEqual treats two nulls as equal, so the nullable URL and future title need
        // no separate null check.
        if (Intrinsics.areEqual(this.currentProgramTitle, tvChannelShowPlayingDto.currentProgramTitle) && Intrinsics.areEqual(this.showUrl, tvChannelShowPlayingDto.showUrl) && this.currentProgramStartTime == tvChannelShowPlayingDto.currentProgramStartTime && Intrinsics.areEqual(this.futureProgramTitle, tvChannelShowPlayingDto.futureProgramTitle) && this.futureProgramStartTime == tvChannelShowPlayingDto.futureProgramStartTime) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Multiply-by-31 fold in field order, where a null URL or future title adds 0.
        // currentProgramTitle is dereferenced directly because the constructor rejects null.
        int hash = (this.currentProgramTitle.hashCode() * 31 + (this.showUrl == null ? 0 : this.showUrl.hashCode())) * 31;
        hash = (hash + Long.hashCode(this.currentProgramStartTime)) * 31;
        hash = (hash + (this.futureProgramTitle == null ? 0 : this.futureProgramTitle.hashCode())) * 31;
        return Long.hashCode(this.futureProgramStartTime) + hash;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("TvChannelShowPlayingDTO(currentProgramTitle=");
        stringBuilder.append(this.currentProgramTitle);
        stringBuilder.append(", showUrl=");
        stringBuilder.append(this.showUrl);
        stringBuilder.append(", currentProgramStartTime=");
        stringBuilder.append(this.currentProgramStartTime);
        stringBuilder.append(", futureProgramTitle=");
        stringBuilder.append(this.futureProgramTitle);
        stringBuilder.append(", futureProgramStartTime=");
        // The last value and the closing text go to AppLog.appendAndClose, and its result is
        // returned.
        return AppLog.appendAndClose(stringBuilder, this.futureProgramStartTime, ")");
    }
}
