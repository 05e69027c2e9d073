/*
 * Navigation state for the live player. It holds the channel URL, today's EPG list, the title,
 * genre id, sort value, an optional archive URL, channel id, adult and favourite flags and a
 * channel number. equals checks all ten fields in constructor order, and hashCode combines the
 * same ten in the same order with the multiplier 31. A new field must be added to both methods to
 * keep them consistent.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class TvChannelShowLivePlayer extends NavigationState {

    public final String currentChannelTitle;
    public final int genreId;
    public final int channelId;
    public final boolean isAdultChannel;
    public final boolean isChannelFavourite;
    public final List todayEpg;
    public final int sortValue;
    public final String archiveUrl;
    public final String channelUrl;
    public final int channelNumber;

    /**
     * todayEpg is the day's EPG handed to the player (the screens pass an empty list).
     */
    public TvChannelShowLivePlayer(String channelUrl, List todayEpg, String currentChannelTitle, int genreId,
                                   int sortValue, String archiveUrl, int channelId, boolean isAdultChannel,
                                   boolean isChannelFavourite, int channelNumber) {
        // channelUrl, todayEpg and currentChannelTitle throw when null. archiveUrl is the only
        // reference field allowed to be null.
        Intrinsics.checkNotNullParameter(channelUrl, "channelUrl");
        Intrinsics.checkNotNullParameter(todayEpg, "todayEpg");
        Intrinsics.checkNotNullParameter(currentChannelTitle, "currentChannelTitle");
        this.channelUrl = channelUrl;
        this.todayEpg = todayEpg;
        this.currentChannelTitle = currentChannelTitle;
        this.genreId = genreId;
        this.sortValue = sortValue;
        this.archiveUrl = archiveUrl;
        this.channelId = channelId;
        this.isAdultChannel = isAdultChannel;
        this.isChannelFavourite = isChannelFavourite;
        this.channelNumber = channelNumber;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TvChannelShowLivePlayer)) {
            return false;
        }
        TvChannelShowLivePlayer that = (TvChannelShowLivePlayer) other;
        if (!Intrinsics.areEqual(this.channelUrl, that.channelUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.todayEpg, that.todayEpg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentChannelTitle, that.currentChannelTitle)) {
            return false;
        }
        if (this.genreId != that.genreId) {
            return false;
        }
        if (this.sortValue != that.sortValue) {
            return false;
        }
        if (!Intrinsics.areEqual(this.archiveUrl, that.archiveUrl)) {
            return false;
        }
        if (this.channelId != that.channelId) {
            return false;
        }
        if (this.isAdultChannel != that.isAdultChannel) {
            return false;
        }
        if (this.isChannelFavourite != that.isChannelFavourite) {
            return false;
        }
        if (this.channelNumber != that.channelNumber) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // channelUrl is known to be non-null from the constructor, so its hash is taken without a
        // null check and seeds the chain.
        int hash = this.channelUrl.hashCode() * 31;
        // The EPG list is folded in through a helper that takes the running hash and the
        // multiplier 31, the same shape as the calls below.
        int epgHash = j4.AppLog.hashList(this.todayEpg, hash, 31);
        int titleHash = a1.DataClassHelpers.hashString(this.currentChannelTitle, epgHash, 31);
        int genreHash = a1.DataClassHelpers.hashInt(this.genreId, titleHash, 31);
        int sortHash = a1.DataClassHelpers.hashInt(this.sortValue, genreHash, 31);
        // A null archiveUrl contributes 0. The sum is multiplied by 31 when it is passed on as the
        // next running hash.
        int urlHash = (this.archiveUrl == null ? 0 : this.archiveUrl.hashCode()) + sortHash;
        int idHash = a1.DataClassHelpers.hashInt(this.channelId, urlHash * 31, 31);
        boolean adult = this.isAdultChannel;
        // Each flag adds 1 for true or 0 for false before the next multiply by 31.
        int adultHash = (idHash + (adult ? 1 : 0)) * 31;
        boolean favourite = this.isChannelFavourite;
        // Example: with adultHash 62, favourite true and channelNumber 7, the result is (62 + 1) *
        // 31 + 7 = 1960.
        return Integer.hashCode(this.channelNumber) + (adultHash + (favourite ? 1 : 0)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TvChannelShowLivePlayer(channelUrl=").append(this.channelUrl);
        sb.append(", todayEpg=").append(this.todayEpg);
        sb.append(", currentChannelTitle=").append(this.currentChannelTitle);
        sb.append(", genreId=").append(this.genreId);
        sb.append(", sortValue=").append(this.sortValue);
        sb.append(", archiveUrl=").append(this.archiveUrl);
        sb.append(", channelId=").append(this.channelId);
        sb.append(", isAdultChannel=").append(this.isAdultChannel);
        sb.append(", isChannelFavourite=").append(this.isChannelFavourite);
        sb.append(", channelNumber=").append(this.channelNumber);
        sb.append(")");
        return sb.toString();
    }

}
