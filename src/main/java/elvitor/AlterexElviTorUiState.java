/*
 * Carries what the series player view renders: show title, URL, formatted elapsed and remaining
 * times, permille progress, scroll value, playback controller and type, toolbar, favourite and
 * exit-dialog flags, an episode label, audio track DTOs and screen sizes. Instances are built by
 * AlterexElviTorDataState.toUiState, which derives the strings and DTOs from the raw data state.
 * equals and hashCode cover all sixteen fields.
 */
package elvitor;

import com.ixvoro.iptv.framework.util.player.PlayerType;


import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import player.PlayerScrollStateDTO;

import playback.PlayerController;

/**
 * View-facing state built by AlterexElviTorDataState.toUiState. It holds formatted time
 * strings and DTO lists instead of raw track groups and indices.
 */
public final class AlterexElviTorUiState {

    /**
     * Empty string when the data state has no show or no title, so toUiState never passes null
     * here.
     */
    public final String movieTittle;

    public final String showUrl;

    /**
     * Elapsed time formatted by TimeFormatter.formatDuration from the time bar's start-side
     * seconds.
     */
    public final String fromStartShowTime;

    /**
     * Remaining time formatted the same way from the time bar's end-side seconds.
     */
    public final String toEndShowTime;

    /**
     * Raw value of the time bar's getShowProgressPermille, passed through without rescaling.
     */
    public final long timeBarProgress;

    /**
     * Null when the data state has no scroll state.
     */
    public final PlayerScrollStateDTO scrollTimeValue;

    public final boolean isPlayerPlaying;

    public final PlayerController player;

    public final PlayerType playerType;

    public final boolean toolBarVisibility;

    public final boolean isFavourite;

    /**
     * Ready-made label such as "2 серия", built from the episode number alone without the season.
     */
    public final String currentEpisodeNumber;

    public final boolean isShowExitDialog;

    /**
     * PlayerAudioTrackDTO items, one per track group in the same order, each holding label,
     * language and the group's selected flag.
     */
    public final List playerAudioTrackList;

    /**
     * The same list instance as the data state's screenSizeList, not a copy.
     */
    public final List playerScreenSizeList;

    public final boolean shouldRestoreExoPlayerVideoScale;

    /**
     * The audio list parameter is typed ArrayList, matching what toUiState creates, so any other
     * caller must pass an ArrayList too.
     */
    public AlterexElviTorUiState(String movieTittle, String showUrl, String fromStartShowTime, String toEndShowTime, long timeBarProgress, PlayerScrollStateDTO scrollTimeValue, boolean isPlayerPlaying, PlayerController player, PlayerType playerType, boolean toolBarVisibility, boolean isFavourite, String currentEpisodeNumber, boolean isShowExitDialog, ArrayList playerAudioTrackList, List playerScreenSizeList, boolean shouldRestoreExoPlayerVideoScale) {
        this.movieTittle = movieTittle;
        this.showUrl = showUrl;
        this.fromStartShowTime = fromStartShowTime;
        this.toEndShowTime = toEndShowTime;
        this.timeBarProgress = timeBarProgress;
        this.scrollTimeValue = scrollTimeValue;
        this.isPlayerPlaying = isPlayerPlaying;
        this.player = player;
        this.playerType = playerType;
        this.toolBarVisibility = toolBarVisibility;
        this.isFavourite = isFavourite;
        this.currentEpisodeNumber = currentEpisodeNumber;
        this.isShowExitDialog = isShowExitDialog;
        this.playerAudioTrackList = playerAudioTrackList;
        this.playerScreenSizeList = playerScreenSizeList;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexElviTorUiState)) {
            return false;
        }
        AlterexElviTorUiState other = (AlterexElviTorUiState) obj;
        // Compares all sixteen fields: timeBarProgress and the booleans by value, playerType by
        // reference, and the rest with null-safe Intrinsics.areEqual.
        if (!Intrinsics.areEqual(this.movieTittle, other.movieTittle) || !Intrinsics.areEqual(this.showUrl, other.showUrl) || !Intrinsics.areEqual(this.fromStartShowTime, other.fromStartShowTime) || !Intrinsics.areEqual(this.toEndShowTime, other.toEndShowTime) || this.timeBarProgress != other.timeBarProgress || !Intrinsics.areEqual(this.scrollTimeValue, other.scrollTimeValue) || this.isPlayerPlaying != other.isPlayerPlaying || !Intrinsics.areEqual(this.player, other.player) || this.playerType != other.playerType || this.toolBarVisibility != other.toolBarVisibility || this.isFavourite != other.isFavourite || !Intrinsics.areEqual(this.currentEpisodeNumber, other.currentEpisodeNumber) || this.isShowExitDialog != other.isShowExitDialog || !Intrinsics.areEqual(this.playerAudioTrackList, other.playerAudioTrackList) || !Intrinsics.areEqual(this.playerScreenSizeList, other.playerScreenSizeList) || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same sixteen fields as equals, so equal UI states give equal hash codes.
        return java.util.Objects.hash(this.movieTittle, this.showUrl, this.fromStartShowTime, this.toEndShowTime, this.timeBarProgress, this.scrollTimeValue, this.isPlayerPlaying, this.player, this.playerType, this.toolBarVisibility, this.isFavourite, this.currentEpisodeNumber, this.isShowExitDialog, this.playerAudioTrackList, this.playerScreenSizeList, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public final String toString() {
        StringBuilder sbWithValue = new StringBuilder();
        // Output is labelled AlterexElviTor_UI_StateModel and lists every field in declaration
        // order.
        sbWithValue.append("AlterexElviTor_UI_StateModel(movieTittle=");
        sbWithValue.append(this.movieTittle);
        sbWithValue.append(", showUrl=");
        sbWithValue.append(this.showUrl);
        sbWithValue.append(", fromStartShowTime=");
        sbWithValue.append(this.fromStartShowTime);
        sbWithValue.append(", toEndShowTime=");
        sbWithValue.append(this.toEndShowTime);
        sbWithValue.append(", timeBarProgress=");
        sbWithValue.append(this.timeBarProgress);
        sbWithValue.append(", scrollTimeValue=");
        sbWithValue.append(this.scrollTimeValue);
        sbWithValue.append(", isPlayerPlaying=");
        sbWithValue.append(this.isPlayerPlaying);
        sbWithValue.append(", player=");
        sbWithValue.append(this.player);
        sbWithValue.append(", playerType=");
        sbWithValue.append(this.playerType);
        sbWithValue.append(", toolBarVisibility=");
        sbWithValue.append(this.toolBarVisibility);
        sbWithValue.append(", isFavourite=");
        sbWithValue.append(this.isFavourite);
        sbWithValue.append(", currentEpisodeNumber=");
        sbWithValue.append(this.currentEpisodeNumber);
        sbWithValue.append(", isShowExitDialog=");
        sbWithValue.append(this.isShowExitDialog);
        sbWithValue.append(", playerAudioTrackList=");
        sbWithValue.append(this.playerAudioTrackList);
        sbWithValue.append(", playerScreenSizeList=");
        sbWithValue.append(this.playerScreenSizeList);
        sbWithValue.append(", shouldRestoreExoPlayerVideoScale=");
        sbWithValue.append(this.shouldRestoreExoPlayerVideoScale);
        sbWithValue.append(")");
        return sbWithValue.toString();
    }
}
