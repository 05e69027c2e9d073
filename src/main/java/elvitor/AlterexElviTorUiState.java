package elvitor;

import com.ixvoro.iptv.framework.util.player.PlayerType;

import common.HashCodes;

import java.util.ArrayList;
import java.util.List;

import lang.Equality;

import player.PlayerScrollStateDTO;

import playback.PlayerController;

import j4.AppLog;
/**
 * View-facing state built by AlterexElviTorDataState.toUiState. It holds formatted time
 * strings and DTO lists instead of raw track groups and indices.
 */
public final class AlterexElviTorUiState {

    public final String movieTittle;

    public final String showUrl;

    public final String fromStartShowTime;

    public final String toEndShowTime;

    public final long timeBarProgress;

    public final PlayerScrollStateDTO scrollTimeValue;

    public final boolean isPlayerPlaying;

    public final PlayerController player;

    public final PlayerType playerType;

    public final boolean toolBarVisibility;

    public final boolean isFavourite;

    public final String currentEpisodeNumber;

    public final boolean isShowExitDialog;

    public final List playerAudioTrackList;

    public final List playerScreenSizeList;

    public final boolean shouldRestoreExoPlayerVideoScale;

    /**
     * The audio track parameter is typed ArrayList while the field is a plain List. toUiState
     * passes a new list it builds on every call.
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
        // Compares all sixteen fields, with playerType compared by reference. A field added to the
        // class must be added here and in hashCode together.
        if (!Equality.areEqual(this.movieTittle, other.movieTittle) || !Equality.areEqual(this.showUrl, other.showUrl) || !Equality.areEqual(this.fromStartShowTime, other.fromStartShowTime) || !Equality.areEqual(this.toEndShowTime, other.toEndShowTime) || this.timeBarProgress != other.timeBarProgress || !Equality.areEqual(this.scrollTimeValue, other.scrollTimeValue) || this.isPlayerPlaying != other.isPlayerPlaying || !Equality.areEqual(this.player, other.player) || this.playerType != other.playerType || this.toolBarVisibility != other.toolBarVisibility || this.isFavourite != other.isFavourite || !Equality.areEqual(this.currentEpisodeNumber, other.currentEpisodeNumber) || this.isShowExitDialog != other.isShowExitDialog || !Equality.areEqual(this.playerAudioTrackList, other.playerAudioTrackList) || !Equality.areEqual(this.playerScreenSizeList, other.playerScreenSizeList) || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Unlike the other strings, movieTittle is hashed without a null check. toUiState always
        // supplies at least an empty string, and a direct constructor call must do the same.
        int titleHash = this.movieTittle.hashCode() * 31;
        String url = this.showUrl;
        int urlHash = (titleHash + (url == null ? 0 : url.hashCode())) * 31;
        String fromStart = this.fromStartShowTime;
        int fromStartHash = (urlHash + (fromStart == null ? 0 : fromStart.hashCode())) * 31;
        String toEnd = this.toEndShowTime;
        // timeBarProgress is a long, so it goes through hashLong instead of the plain int step
        // used for the other fields.
        int progressHash = HashCodes.hashLong(this.timeBarProgress, (fromStartHash + (toEnd == null ? 0 : toEnd.hashCode())) * 31, 31);
        PlayerScrollStateDTO playerScrollStateDTO = this.scrollTimeValue;
        int scrollHash = (progressHash + (playerScrollStateDTO == null ? 0 : playerScrollStateDTO.hashCode())) * 31;
        boolean playing = this.isPlayerPlaying;
        // result starts at 1 and drops to 0 only when the scale flag is false, so the last term is
        // 1 or 0.
        int result = 1;
        int playingHash = playing ? 1 : playing ? 1 : 0;
        int withPlaying = (scrollHash + playingHash) * 31;
        PlayerController playerController = this.player;
        // playerType is dereferenced directly and must be non-null. The player may be null and
        // then adds 0.
        int playerTypeHash = (this.playerType.hashCode() + ((withPlaying + (playerController == null ? 0 : playerController.hashCode())) * 31)) * 31;
        boolean toolBar = this.toolBarVisibility;
        int toolBarHash = toolBar ? 1 : toolBar ? 1 : 0;
        int withToolBar = (playerTypeHash + toolBarHash) * 31;
        boolean favourite = this.isFavourite;
        int favouriteHash = favourite ? 1 : favourite ? 1 : 0;
        int episodeHash = HashCodes.hashString(this.currentEpisodeNumber, (withToolBar + favouriteHash) * 31, 31);
        boolean exitDialog = this.isShowExitDialog;
        int exitDialogHash = exitDialog ? 1 : exitDialog ? 1 : 0;
        // The audio list is folded in before the screen size list. Swapping them changes hash
        // values but not equality.
        int listsHash = AppLog.hashList(this.playerScreenSizeList, AppLog.hashList(this.playerAudioTrackList, (episodeHash + exitDialogHash) * 31, 31), 31);
        boolean restoreScale = this.shouldRestoreExoPlayerVideoScale;
        if (!restoreScale) {
            result = restoreScale ? 1 : 0;
        }
        return listsHash + result;
    }

    @Override
    public final String toString() {
        StringBuilder sbWithValue = new StringBuilder();
        // The printed name differs from the class name, so logs show this prefix rather than the
        // class name.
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
