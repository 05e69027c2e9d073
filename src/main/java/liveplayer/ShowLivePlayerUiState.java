/*
 * Carries the display-ready snapshot of the live player screen that
 * ShowLivePlayerDataState.toUiState builds. The program lines, time texts and clock are already
 * strings, and the audio tracks are PlayerAudioTrackDTO entries. The player, the player type and
 * the flags pass through unchanged. Instances are immutable, and equals, hashCode and toString
 * cover all 25 fields, so comparing two snapshots shows whether anything on screen changed.
 */
package liveplayer;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.util.player.PlayerType;


import player.PlayerScrollStateDTO;

import playback.PlayerController;

import j4.AppLog;
import java.util.ArrayList;
import java.util.List;

public final class ShowLivePlayerUiState {
    /**
     * Either "number. name", or just the name when the channel number is not positive.
     */
    public final String channelInfo;
    /**
     * Never null; it holds a fixed placeholder when there was no show data.
     */
    public final String currentProgramTittle;
    public final String showUrl;
    /**
     * Null when there was no show data, unlike currentProgramTittle.
     */
    public final String nextProgramTittle;
    /**
     * toUiState sets this field and toEndShowTime to "00:00" when there is no time bar, although
     * the type still allows null.
     */
    public final String fromStartShowTime;
    public final String toEndShowTime;
    /**
     * Progress taken from the time bar, or 0 when there is no time bar.
     */
    public final Long timeBarProgress;
    public final PlayerController player;
    public final PlayerType playerType;
    /**
     * Null when the data state had no scroll state.
     */
    public final PlayerScrollStateDTO scrollTimeValue;
    public final boolean isPlayerPlaying;
    public final boolean isChannelFavourite;
    /**
     * Holds PlayerAudioTrackDTO items in the same order as the source track groups.
     */
    public final List playerAudioTrackList;
    public final List playerScreenSizeList;
    /**
     * Already formatted as HH:mm text, unlike the epoch-seconds long kept in the data state.
     */
    public final String currentTime;
    public final boolean isAppHidden;
    public final boolean isPlayerBuffering;
    public final boolean isAgeDialogVisible;
    public final String enteredDigits;
    /**
     * Copied from the archive flag of the channel data.
     */
    public final boolean hasArchive;
    public final boolean shouldRestoreExoPlayerVideoScale;
    public final boolean showPlaybackErrorNotification;
    public final String playbackErrorMessage;
    public final boolean toolBarVisibility;
    public final boolean shouldRestoreFocus;

    /**
     * Only five parameters are null-checked. The audio list must be an ArrayList at construction,
     * while the field exposes it as a List.
     */
    public ShowLivePlayerUiState(String channelInfo, String currentProgramTittle, String showUrl, String nextProgramTittle, String fromStartShowTime, String toEndShowTime, Long timeBarProgress, PlayerController player, PlayerType playerType, PlayerScrollStateDTO scrollTimeValue, boolean isPlayerPlaying, boolean isChannelFavourite, ArrayList playerAudioTrackList, List playerScreenSizeList, String currentTime, boolean isAppHidden, boolean isPlayerBuffering, boolean isAgeDialogVisible, String enteredDigits, boolean hasArchive, boolean shouldRestoreExoPlayerVideoScale, boolean showPlaybackErrorNotification, String playbackErrorMessage, boolean toolBarVisibility, boolean shouldRestoreFocus) {
        Intrinsics.checkNotNullParameter(channelInfo, "channelInfo");
        Intrinsics.checkNotNullParameter(currentProgramTittle, "currentProgramTittle");
        Intrinsics.checkNotNullParameter(playerType, "playerType");
        Intrinsics.checkNotNullParameter(playerScreenSizeList, "playerScreenSizeList");
        Intrinsics.checkNotNullParameter(enteredDigits, "enteredDigits");
        this.channelInfo = channelInfo;
        this.currentProgramTittle = currentProgramTittle;
        this.showUrl = showUrl;
        this.nextProgramTittle = nextProgramTittle;
        this.fromStartShowTime = fromStartShowTime;
        this.toEndShowTime = toEndShowTime;
        this.timeBarProgress = timeBarProgress;
        this.player = player;
        this.playerType = playerType;
        this.scrollTimeValue = scrollTimeValue;
        this.isPlayerPlaying = isPlayerPlaying;
        this.isChannelFavourite = isChannelFavourite;
        this.playerAudioTrackList = playerAudioTrackList;
        this.playerScreenSizeList = playerScreenSizeList;
        this.currentTime = currentTime;
        this.isAppHidden = isAppHidden;
        this.isPlayerBuffering = isPlayerBuffering;
        this.isAgeDialogVisible = isAgeDialogVisible;
        this.enteredDigits = enteredDigits;
        this.hasArchive = hasArchive;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
        this.showPlaybackErrorNotification = showPlaybackErrorNotification;
        this.playbackErrorMessage = playbackErrorMessage;
        this.toolBarVisibility = toolBarVisibility;
        this.shouldRestoreFocus = shouldRestoreFocus;
    }

    /**
     * Compares all 25 fields. Nullable strings, the Long, the lists and the objects go through
     * Intrinsics.areEqual, so two nulls count as equal; the enum and the booleans use ==.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShowLivePlayerUiState)) {
            return false;
        }
        ShowLivePlayerUiState that = (ShowLivePlayerUiState) other;
        if (!Intrinsics.areEqual(this.channelInfo, that.channelInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentProgramTittle, that.currentProgramTittle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.showUrl, that.showUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nextProgramTittle, that.nextProgramTittle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fromStartShowTime, that.fromStartShowTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.toEndShowTime, that.toEndShowTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.timeBarProgress, that.timeBarProgress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.player, that.player)) {
            return false;
        }
        if (this.playerType != that.playerType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scrollTimeValue, that.scrollTimeValue)) {
            return false;
        }
        if (this.isPlayerPlaying != that.isPlayerPlaying) {
            return false;
        }
        if (this.isChannelFavourite != that.isChannelFavourite) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playerAudioTrackList, that.playerAudioTrackList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playerScreenSizeList, that.playerScreenSizeList)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentTime, that.currentTime)) {
            return false;
        }
        if (this.isAppHidden != that.isAppHidden) {
            return false;
        }
        if (this.isPlayerBuffering != that.isPlayerBuffering) {
            return false;
        }
        if (this.isAgeDialogVisible != that.isAgeDialogVisible) {
            return false;
        }
        if (!Intrinsics.areEqual(this.enteredDigits, that.enteredDigits)) {
            return false;
        }
        if (this.hasArchive != that.hasArchive) {
            return false;
        }
        if (this.shouldRestoreExoPlayerVideoScale != that.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        if (this.showPlaybackErrorNotification != that.showPlaybackErrorNotification) {
            return false;
        }
        if (!Intrinsics.areEqual(this.playbackErrorMessage, that.playbackErrorMessage)) {
            return false;
        }
        if (this.toolBarVisibility != that.toolBarVisibility) {
            return false;
        }
        return this.shouldRestoreFocus == that.shouldRestoreFocus;
    }

    /**
     * Matches equals field by field with a multiplier of 31. The nullable strings, the progress,
     * the player and the scroll value add 0 when null, booleans add 1 or 0, and both lists are
     * folded in through AppLog.mixList.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.channelInfo.hashCode() * 31;
        int hashCode2 = (hashCode + this.currentProgramTittle.hashCode()) * 31;
        String str = this.showUrl;
        int hashCode3 = (hashCode2 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.nextProgramTittle;
        int hashCode4 = (hashCode3 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.fromStartShowTime;
        int hashCode5 = (hashCode4 + (str3 == null ? 0 : str3.hashCode())) * 31;
        String str4 = this.toEndShowTime;
        int hashCode6 = (hashCode5 + (str4 == null ? 0 : str4.hashCode())) * 31;
        Long l = this.timeBarProgress;
        int hashCode7 = (hashCode6 + (l == null ? 0 : l.hashCode())) * 31;
        PlayerController playerController = this.player;
        int hashCode8 = (hashCode7 + (playerController == null ? 0 : playerController.hashCode())) * 31;
        int hashCode9 = (this.playerType.hashCode() + hashCode8) * 31;
        PlayerScrollStateDTO playerScrollStateDTO = this.scrollTimeValue;
        int hashCode10 = (hashCode9 + (playerScrollStateDTO == null ? 0 : playerScrollStateDTO.hashCode())) * 31;
        int hashCode11 = (hashCode10 + (this.isPlayerPlaying ? 1 : 0)) * 31;
        int hashCode12 = (hashCode11 + (this.isChannelFavourite ? 1 : 0)) * 31;
        int hashCode13 = AppLog.mixList(this.playerAudioTrackList, hashCode12, 31);
        int hashCode14 = AppLog.mixList(this.playerScreenSizeList, hashCode13, 31);
        // currentTime and enteredDigits are hashed with no null branch, so hashing expects both to
        // be non-null, as toUiState provides them.
        int hashCode15 = (hashCode14 + this.currentTime.hashCode()) * 31;
        int hashCode16 = (hashCode15 + (this.isAppHidden ? 1 : 0)) * 31;
        int hashCode17 = (hashCode16 + (this.isPlayerBuffering ? 1 : 0)) * 31;
        int hashCode18 = (hashCode17 + (this.isAgeDialogVisible ? 1 : 0)) * 31;
        int hashCode19 = (hashCode18 + this.enteredDigits.hashCode()) * 31;
        int hashCode20 = (hashCode19 + (this.hasArchive ? 1 : 0)) * 31;
        int hashCode21 = (hashCode20 + (this.shouldRestoreExoPlayerVideoScale ? 1 : 0)) * 31;
        int hashCode22 = (hashCode21 + (this.showPlaybackErrorNotification ? 1 : 0)) * 31;
        String str5 = this.playbackErrorMessage;
        int hashCode23 = (hashCode22 + (str5 != null ? str5.hashCode() : 0)) * 31;
        int hashCode24 = (hashCode23 + (this.toolBarVisibility ? 1 : 0)) * 31;
        return hashCode24 + (this.shouldRestoreFocus ? 1 : 0);
    }

    /**
     * Prints with the prefix TvChannelShowLivePlayer_UI_StateModel rather than the class name.
     */
    @Override
    public final String toString() {
        return "TvChannelShowLivePlayer_UI_StateModel(channelInfo=" + channelInfo + ", currentProgramTittle=" + currentProgramTittle + ", showUrl=" + showUrl + ", nextProgramTittle=" + nextProgramTittle + ", fromStartShowTime=" + fromStartShowTime + ", toEndShowTime=" + toEndShowTime + ", timeBarProgress=" + timeBarProgress + ", player=" + player + ", playerType=" + playerType + ", scrollTimeValue=" + scrollTimeValue + ", isPlayerPlaying=" + isPlayerPlaying + ", isChannelFavourite=" + isChannelFavourite + ", playerAudioTrackList=" + playerAudioTrackList + ", playerScreenSizeList=" + playerScreenSizeList + ", currentTime=" + currentTime + ", isAppHidden=" + isAppHidden + ", isPlayerBuffering=" + isPlayerBuffering + ", isAgeDialogVisible=" + isAgeDialogVisible + ", enteredDigits=" + enteredDigits + ", hasArchive=" + hasArchive + ", shouldRestoreExoPlayerVideoScale=" + shouldRestoreExoPlayerVideoScale + ", showPlaybackErrorNotification=" + showPlaybackErrorNotification + ", playbackErrorMessage=" + playbackErrorMessage + ", toolBarVisibility=" + toolBarVisibility + ", shouldRestoreFocus=" + shouldRestoreFocus + ")";
    }
}
