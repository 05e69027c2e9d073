/*
 * Navigation state for picking a show from a channel's archive. It carries the day's EPG list, the
 * channel title and id, a genre title, the archive URL, time-shift bounds and an adult flag.
 * equals compares all eight fields; the list uses List.equals, so two distinct empty lists are
 * equal. hashCode folds the same fields in the same order with the multiplier 31.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class TvChannelShowArchiveSelect extends NavigationState {

    public final long minChannelTimeShift;
    public final boolean isAdultShow;
    public final String genreTitle;
    public final String channelArchiveUrl;
    public final List todayEpg;
    public final Integer currentChannelId;
    public final String currentChannelTitle;
    public final long maxChannelTimeShift;

    /**
     * todayEpg is the day's EPG handed to the guide (the screens pass an empty list).
     */
    public TvChannelShowArchiveSelect(List todayEpg, String currentChannelTitle, String genreTitle,
                                      String channelArchiveUrl, Integer currentChannelId,
                                      long minChannelTimeShift, long maxChannelTimeShift, boolean isAdultShow) {
        // todayEpg is the only argument checked for null, which lets hashCode call
        // todayEpg.hashCode() directly. The other reference fields may hold null.
        Intrinsics.checkNotNullParameter(todayEpg, "todayEpg");
        this.todayEpg = todayEpg;
        this.currentChannelTitle = currentChannelTitle;
        this.genreTitle = genreTitle;
        this.channelArchiveUrl = channelArchiveUrl;
        this.currentChannelId = currentChannelId;
        this.minChannelTimeShift = minChannelTimeShift;
        this.maxChannelTimeShift = maxChannelTimeShift;
        this.isAdultShow = isAdultShow;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TvChannelShowArchiveSelect)) {
            return false;
        }
        TvChannelShowArchiveSelect that = (TvChannelShowArchiveSelect) other;
        if (!Intrinsics.areEqual(this.todayEpg, that.todayEpg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentChannelTitle, that.currentChannelTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genreTitle, that.genreTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelArchiveUrl, that.channelArchiveUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentChannelId, that.currentChannelId)) {
            return false;
        }
        if (this.minChannelTimeShift != that.minChannelTimeShift) {
            return false;
        }
        if (this.maxChannelTimeShift != that.maxChannelTimeShift) {
            return false;
        }
        if (this.isAdultShow != that.isAdultShow) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.todayEpg.hashCode() * 31;
        int titleHash = a1.DataClassHelpers.hashString(this.currentChannelTitle, hash, 31);
        int genreHash = a1.DataClassHelpers.hashString(this.genreTitle, titleHash, 31);
        // channelArchiveUrl and currentChannelId are nullable, and each contributes 0 when null.
        // The multiply by 31 for each step happens in the next expression rather than on this
        // line.
        int urlHash = (this.channelArchiveUrl == null ? 0 : this.channelArchiveUrl.hashCode()) + genreHash;
        int idHash = (this.currentChannelId == null ? 0 : this.currentChannelId.hashCode()) + (urlHash * 31);
        // Both time-shift bounds are longs and go through the long helper. That helper receives
        // the running hash already multiplied by 31.
        int minShiftHash = a1.DataClassHelpers.hashLong(this.minChannelTimeShift, idHash * 31, 31);
        int maxShiftHash = a1.DataClassHelpers.hashLong(this.maxChannelTimeShift, minShiftHash, 31);
        // The adult flag adds 1 when true and 0 when false, with no multiply after it. Example: if
        // maxShiftHash is 100, an adult show hashes to 101 and an otherwise identical show to 100.
        return maxShiftHash + (this.isAdultShow ? 1 : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TvChannelShowArchiveSelect(todayEpg=").append(this.todayEpg);
        sb.append(", currentChannelTitle=").append(this.currentChannelTitle);
        sb.append(", genreTitle=").append(this.genreTitle);
        sb.append(", channelArchiveUrl=").append(this.channelArchiveUrl);
        sb.append(", currentChannelId=").append(this.currentChannelId);
        sb.append(", minChannelTimeShift=").append(this.minChannelTimeShift);
        sb.append(", maxChannelTimeShift=").append(this.maxChannelTimeShift);
        sb.append(", isAdultShow=").append(this.isAdultShow);
        sb.append(")");
        return sb.toString();
    }

}
