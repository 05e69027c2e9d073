/*
 * Holds the movie player's values already shaped for display: the title, URL, formatted elapsed
 * and remaining times, a progress value, scroll state, playback and dialog flags, audio track
 * entries and screen sizes, plus the player handle and type. Each instance is filled by a single
 * constructor call, and its fields are final. equals, hashCode and toString work over all fifteen
 * fields, so instances built from equal inputs compare equal.
 */
package alterex.player.state;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.util.player.PlayerType;


import java.util.ArrayList;
import java.util.List;

import player.PlayerScrollStateDTO;

import playback.PlayerController;


/**
 * Display-ready player state produced by AlterexMoviePlayerDataStateModel.toUiState. Only
 * playerType and playerScreenSizeList are null-checked. Every other field may arrive as null.
 */
public final class AlterexMoviePlayerUiStateModel {
    public final String movieTitle;
    public final String showUrl;
    public final String fromStartShowTime;
    public final String toEndShowTime;
    /**
     * Carries the data state's progress permille value unchanged.
     */
    public final long timeBarProgress;
    /**
     * Null when the data state has no scroll state.
     */
    public final PlayerScrollStateDTO scrollTimeValue;
    public final boolean isPlayerPlaying;
    /**
     * The same PlayerController reference the data state holds, which is null in the data state's
     * default form.
     */
    public final PlayerController player;
    public final PlayerType playerType;
    public final boolean toolBarVisibility;
    public final boolean isFavourite;
    public final boolean isShowExitDialog;
    /**
     * Holds one PlayerAudioTrackDTO per Tracks.Group, in track group order. The raw List type
     * doesn't enforce this.
     */
    public final List playerAudioTrackList;
    /**
     * The data state's screenSizeList instance, passed on without conversion.
     */
    public final List playerScreenSizeList;
    public final boolean shouldRestoreExoPlayerVideoScale;

    /**
     * The audio list parameter is typed ArrayList although the field is a List, so callers must
     * build an ArrayList. Both lists are stored as given, so later changes to them are visible
     * through this instance.
     */
    public AlterexMoviePlayerUiStateModel(String movieTitle, String showUrl, String fromStartShowTime, String toEndShowTime, long timeBarProgress, PlayerScrollStateDTO scrollTimeValue, boolean isPlayerPlaying, PlayerController player, PlayerType playerType, boolean toolBarVisibility, boolean isFavourite, boolean isShowExitDialog, ArrayList playerAudioTrackList, List playerScreenSizeList, boolean shouldRestoreExoPlayerVideoScale) {
        Intrinsics.checkNotNullParameter(playerType, "playerType");
        Intrinsics.checkNotNullParameter(playerScreenSizeList, "playerScreenSizeList");
        this.movieTitle = movieTitle;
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
        this.isShowExitDialog = isShowExitDialog;
        this.playerAudioTrackList = playerAudioTrackList;
        this.playerScreenSizeList = playerScreenSizeList;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexMoviePlayerUiStateModel)) {
            return false;
        }
        AlterexMoviePlayerUiStateModel other = (AlterexMoviePlayerUiStateModel) obj;
        // Lists, the scroll value and the player are compared with their own equals, with nulls
        // allowed. playerType is compared by reference, and timeBarProgress by numeric value.
        if (!Intrinsics.areEqual(this.movieTitle, other.movieTitle) || !Intrinsics.areEqual(this.showUrl, other.showUrl) || !Intrinsics.areEqual(this.fromStartShowTime, other.fromStartShowTime) || !Intrinsics.areEqual(this.toEndShowTime, other.toEndShowTime) || this.timeBarProgress != other.timeBarProgress || !Intrinsics.areEqual(this.scrollTimeValue, other.scrollTimeValue) || this.isPlayerPlaying != other.isPlayerPlaying || !Intrinsics.areEqual(this.player, other.player) || this.playerType != other.playerType || this.toolBarVisibility != other.toolBarVisibility || this.isFavourite != other.isFavourite || this.isShowExitDialog != other.isShowExitDialog || !Intrinsics.areEqual(this.playerAudioTrackList, other.playerAudioTrackList) || !Intrinsics.areEqual(this.playerScreenSizeList, other.playerScreenSizeList) || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal instances hash equally.
        // timeBarProgress and the flags are boxed on every call.
        return java.util.Objects.hash(this.movieTitle, this.showUrl, this.fromStartShowTime, this.toEndShowTime, this.timeBarProgress, this.scrollTimeValue, this.isPlayerPlaying, this.player, this.playerType, this.toolBarVisibility, this.isFavourite, this.isShowExitDialog, this.playerAudioTrackList, this.playerScreenSizeList, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order. The prefix and the first key are spelled
        // differently from the class name and the field name.
        StringBuilder sb = new StringBuilder("AlterexMoviePlayer_UI_StateModel(movieTittle=");
        sb.append(this.movieTitle);
        sb.append(", showUrl=");
        sb.append(this.showUrl);
        sb.append(", fromStartShowTime=");
        sb.append(this.fromStartShowTime);
        sb.append(", toEndShowTime=");
        sb.append(this.toEndShowTime);
        sb.append(", timeBarProgress=");
        sb.append(this.timeBarProgress);
        sb.append(", scrollTimeValue=");
        sb.append(this.scrollTimeValue);
        sb.append(", isPlayerPlaying=");
        sb.append(this.isPlayerPlaying);
        sb.append(", player=");
        sb.append(this.player);
        sb.append(", playerType=");
        sb.append(this.playerType);
        sb.append(", toolBarVisibility=");
        sb.append(this.toolBarVisibility);
        sb.append(", isFavourite=");
        sb.append(this.isFavourite);
        sb.append(", isShowExitDialog=");
        sb.append(this.isShowExitDialog);
        sb.append(", playerAudioTrackList=");
        sb.append(this.playerAudioTrackList);
        sb.append(", playerScreenSizeList=");
        sb.append(this.playerScreenSizeList);
        sb.append(", shouldRestoreExoPlayerVideoScale=");
        sb.append(this.shouldRestoreExoPlayerVideoScale);
        sb.append(')');
        return sb.toString();
    }
}
