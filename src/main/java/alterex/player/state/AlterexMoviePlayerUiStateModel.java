package alterex.player.state;

import checks.NullChecks;

import com.ixvoro.iptv.framework.util.player.PlayerType;

import hashing.ObjectHashes;

import java.util.ArrayList;
import java.util.List;

import player.PlayerScrollStateDTO;

import playback.PlayerController;

import tracks.HashCodes;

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
     * Value of getShowProgressPermille(), passed through unchanged.
     */
    public final long timeBarProgress;
    public final PlayerScrollStateDTO scrollTimeValue;
    public final boolean isPlayerPlaying;
    public final PlayerController player;
    public final PlayerType playerType;
    public final boolean toolBarVisibility;
    public final boolean isFavourite;
    public final boolean isShowExitDialog;
    /**
     * When built by toUiState, this holds one PlayerAudioTrackDTO per track group, in track-group
     * order.
     */
    public final List playerAudioTrackList;
    public final List playerScreenSizeList;
    public final boolean shouldRestoreExoPlayerVideoScale;

    public AlterexMoviePlayerUiStateModel(String movieTitle, String showUrl, String fromStartShowTime, String toEndShowTime, long timeBarProgress, PlayerScrollStateDTO scrollTimeValue, boolean isPlayerPlaying, PlayerController player, PlayerType playerType, boolean toolBarVisibility, boolean isFavourite, boolean isShowExitDialog, ArrayList playerAudioTrackList, List playerScreenSizeList, boolean shouldRestoreExoPlayerVideoScale) {
        NullChecks.checkParameterNotNull(playerType, "playerType");
        NullChecks.checkParameterNotNull(playerScreenSizeList, "playerScreenSizeList");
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
        // All fifteen fields take part. hashCode must cover the same set so that equal objects
        // hash alike.
        if (!NullChecks.areEqual(this.movieTitle, other.movieTitle) || !NullChecks.areEqual(this.showUrl, other.showUrl) || !NullChecks.areEqual(this.fromStartShowTime, other.fromStartShowTime) || !NullChecks.areEqual(this.toEndShowTime, other.toEndShowTime) || this.timeBarProgress != other.timeBarProgress || !NullChecks.areEqual(this.scrollTimeValue, other.scrollTimeValue) || this.isPlayerPlaying != other.isPlayerPlaying || !NullChecks.areEqual(this.player, other.player) || this.playerType != other.playerType || this.toolBarVisibility != other.toolBarVisibility || this.isFavourite != other.isFavourite || this.isShowExitDialog != other.isShowExitDialog || !NullChecks.areEqual(this.playerAudioTrackList, other.playerAudioTrackList) || !NullChecks.areEqual(this.playerScreenSizeList, other.playerScreenSizeList) || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // movieTitle is hashed without a null check, so it must be non-null. toUiState always
        // passes at least an empty string. The other nullable fields hash as 0.
        int result = this.movieTitle.hashCode() * 31;
        String str = this.showUrl;
        result = (result + (str == null ? 0 : str.hashCode())) * 31;
        String fromStart = this.fromStartShowTime;
        result = (result + (fromStart == null ? 0 : fromStart.hashCode())) * 31;
        String toEnd = this.toEndShowTime;
        result = (result + (toEnd == null ? 0 : toEnd.hashCode())) * 31;
        // The long progress value is folded by HashCodes.hashLong, unlike the other fields, which
        // use the plain add-and-multiply-by-31 step.
        result = HashCodes.hashLong(this.timeBarProgress, result, 31);
        PlayerScrollStateDTO scrollState = this.scrollTimeValue;
        result = (result + (scrollState == null ? 0 : scrollState.hashCode())) * 31;
        result = (result + (this.isPlayerPlaying ? 1 : 0)) * 31;
        PlayerController playerController = this.player;
        result = (result + (playerController == null ? 0 : playerController.hashCode())) * 31;
        result = (this.playerType.hashCode() + result) * 31;
        result = (result + (this.toolBarVisibility ? 1 : 0)) * 31;
        result = (result + (this.isFavourite ? 1 : 0)) * 31;
        result = (result + (this.isShowExitDialog ? 1 : 0)) * 31;
        // Both lists are folded in the same order in which equals compares them.
        result = ObjectHashes.hash(this.playerAudioTrackList, result, 31);
        result = ObjectHashes.hash(this.playerScreenSizeList, result, 31);
        return result + (this.shouldRestoreExoPlayerVideoScale ? 1 : 0);
    }

    @Override
    public String toString() {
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
