/*
 * Immutable value that describes an archived show to play: its archive URL, the show's start and
 * end timestamps, channel name and id, show title and a target time. equals compares all seven
 * fields in constructor order. hashCode folds them in the same order with the multiplier 31. The
 * class extends no other class.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

public final class TvChannelShowArchivePlayer {

    public final long targetTime;
    public final int channelId;
    public final String currentShowTitle;
    public final String channelName;
    public final long endShowTimeStamp;
    public final long startShowTimeStamp;
    public final String archiveUrl;

    public TvChannelShowArchivePlayer(String archiveUrl, long startShowTimeStamp, long endShowTimeStamp,
                                      String channelName, String currentShowTitle, int channelId, long targetTime) {
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(currentShowTitle, "currentShowTitle");
        this.archiveUrl = archiveUrl;
        this.startShowTimeStamp = startShowTimeStamp;
        this.endShowTimeStamp = endShowTimeStamp;
        this.channelName = channelName;
        this.currentShowTitle = currentShowTitle;
        this.channelId = channelId;
        this.targetTime = targetTime;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TvChannelShowArchivePlayer)) {
            return false;
        }
        TvChannelShowArchivePlayer that = (TvChannelShowArchivePlayer) other;
        if (!Intrinsics.areEqual(this.archiveUrl, that.archiveUrl)) {
            return false;
        }
        if (this.startShowTimeStamp != that.startShowTimeStamp) {
            return false;
        }
        if (this.endShowTimeStamp != that.endShowTimeStamp) {
            return false;
        }
        if (!Intrinsics.areEqual(this.channelName, that.channelName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentShowTitle, that.currentShowTitle)) {
            return false;
        }
        if (this.channelId != that.channelId) {
            return false;
        }
        if (this.targetTime != that.targetTime) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null archiveUrl contributes 0, so in that case the running hash starts at 0 * 31 = 0.
        int hash = (this.archiveUrl == null ? 0 : this.archiveUrl.hashCode()) * 31;
        // Each helper call receives the field value, the running hash and the multiplier 31, and
        // its result feeds the next call. Reordering these lines therefore changes every hash.
        int startHash = a1.DataClassHelpers.hashLong(this.startShowTimeStamp, hash, 31);
        int endHash = a1.DataClassHelpers.hashLong(this.endShowTimeStamp, startHash, 31);
        int nameHash = a1.DataClassHelpers.hashString(this.channelName, endHash, 31);
        int titleHash = a1.DataClassHelpers.hashString(this.currentShowTitle, nameHash, 31);
        int channelHash = a1.DataClassHelpers.hashInt(this.channelId, titleHash, 31);
        // targetTime is added last with no further multiply. Long.hashCode XORs the high and low
        // 32 bits, so for example a targetTime of 5 adds 5.
        return Long.hashCode(this.targetTime) + channelHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TvChannelShowArchivePlayer(archiveUrl=").append(this.archiveUrl);
        sb.append(", startShowTimeStamp=").append(this.startShowTimeStamp);
        sb.append(", endShowTimeStamp=").append(this.endShowTimeStamp);
        sb.append(", channelName=").append(this.channelName);
        sb.append(", currentShowTitle=").append(this.currentShowTitle);
        sb.append(", channelId=").append(this.channelId);
        sb.append(", targetTime=");
        // The closing ")" is passed to the helper together with targetTime instead of being
        // appended here.
        return a1.DataClassHelpers.appendLongAndClose(sb, this.targetTime, ")");
    }

}
