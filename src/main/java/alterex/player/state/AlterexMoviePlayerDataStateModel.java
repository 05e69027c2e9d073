package alterex.player.state;

import androidx.media3.common.Format;

import checks.NullChecks;

import collections.CollectionUtils;

import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1;
import com.ixvoro.iptv.framework.util.player.PlayerType;

import hashing.ObjectHashes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import player.PlayerScrollDTO;
import player.PlayerScrollStateDTO;

import playback.PlayerController;

import time.TimeFormatter;

import tracks.HashCodes;
import tracks.TrackGroup;

/**
 * Immutable snapshot of the movie player screen's state. toUiState turns it into the display
 * model. The constructor rejects null for playerType, screenSizeList, tracksGroupList,
 * showProgressState and showUrl. Only player, scrollState and movie may be null, and the other
 * members allow for that.
 */
public final class AlterexMoviePlayerDataStateModel {
    public final PlayerController player;
    public final PlayerType playerType;
    public final boolean isPlayerPlaying;
    public final List screenSizeList;
    public final int selectedScreenSizeIndex;
    public final List tracksGroupList;
    public final int selectedAudioTrackIndex;
    public final PlayerTimeBarDTO showProgressState;
    public final boolean toolBarVisibility;
    public final PlayerScrollDTO scrollState;
    public final AlterexShowDTO_Num1 movie;
    public final String showUrl;
    public final boolean isFavourite;
    public final boolean isShowExitDialog;
    public final boolean shouldRestoreExoPlayerVideoScale;

    public AlterexMoviePlayerDataStateModel(PlayerController player, PlayerType playerType, boolean isPlayerPlaying, List screenSizeList, int selectedScreenSizeIndex, List tracksGroupList, int selectedAudioTrackIndex, PlayerTimeBarDTO showProgressState, boolean toolBarVisibility, PlayerScrollDTO scrollState, AlterexShowDTO_Num1 movie, String showUrl, boolean isFavourite, boolean isShowExitDialog, boolean shouldRestoreExoPlayerVideoScale) {
        NullChecks.checkParameterNotNull(playerType, "playerType");
        NullChecks.checkParameterNotNull(screenSizeList, "screenSizeList");
        NullChecks.checkParameterNotNull(tracksGroupList, "tracksGroupList");
        NullChecks.checkParameterNotNull(showProgressState, "showProgressState");
        NullChecks.checkParameterNotNull(showUrl, "showUrl");
        this.player = player;
        this.playerType = playerType;
        this.isPlayerPlaying = isPlayerPlaying;
        this.screenSizeList = screenSizeList;
        this.selectedScreenSizeIndex = selectedScreenSizeIndex;
        this.tracksGroupList = tracksGroupList;
        this.selectedAudioTrackIndex = selectedAudioTrackIndex;
        this.showProgressState = showProgressState;
        this.toolBarVisibility = toolBarVisibility;
        this.scrollState = scrollState;
        this.movie = movie;
        this.showUrl = showUrl;
        this.isFavourite = isFavourite;
        this.isShowExitDialog = isShowExitDialog;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
    }

    // A set bit in mask keeps the source's value instead of the given argument.
    public static AlterexMoviePlayerDataStateModel copy(AlterexMoviePlayerDataStateModel source, PlayerController player, PlayerType playerType, boolean isPlayerPlaying, PlayerTimeBarDTO showProgressState, boolean toolBarVisibility, PlayerScrollDTO scrollState, AlterexShowDTO_Num1 movie, String showUrl, boolean isShowExitDialog, int mask) {
        // Each bit matches a field's place in declaration order: 1 player, 2 playerType, 4
        // isPlayerPlaying, 128 showProgressState, 256 toolBarVisibility, 512 scrollState, 1024
        // movie, 2048 showUrl, 8192 isShowExitDialog. To change only isPlayerPlaying, pass 12163,
        // which is every listed bit except 4.
        PlayerController newPlayer = (mask & 1) != 0 ? source.player : player;
        PlayerType newPlayerType = (mask & 2) != 0 ? source.playerType : playerType;
        boolean newIsPlayerPlaying = (mask & 4) != 0 ? source.isPlayerPlaying : isPlayerPlaying;
        PlayerTimeBarDTO newShowProgressState = (mask & 128) != 0 ? source.showProgressState : showProgressState;
        boolean newToolBarVisibility = (mask & 256) != 0 ? source.toolBarVisibility : toolBarVisibility;
        PlayerScrollDTO newScrollState = (mask & 512) != 0 ? source.scrollState : scrollState;
        AlterexShowDTO_Num1 newMovie = (mask & 1024) != 0 ? source.movie : movie;
        String newShowUrl = (mask & 2048) != 0 ? source.showUrl : showUrl;
        boolean newIsShowExitDialog = (mask & 8192) != 0 ? source.isShowExitDialog : isShowExitDialog;
        // These checks run on the merged values. A null passed with its bit clear fails here under
        // the field's name. The two lists, both selected indices, isFavourite and
        // shouldRestoreExoPlayerVideoScale always come from source, so bits 8, 16, 32, 64, 4096
        // and 16384 have no effect.
        NullChecks.checkParameterNotNull(newPlayerType, "playerType");
        NullChecks.checkParameterNotNull(source.screenSizeList, "screenSizeList");
        NullChecks.checkParameterNotNull(source.tracksGroupList, "tracksGroupList");
        NullChecks.checkParameterNotNull(newShowProgressState, "showProgressState");
        NullChecks.checkParameterNotNull(newShowUrl, "showUrl");
        return new AlterexMoviePlayerDataStateModel(newPlayer, newPlayerType, newIsPlayerPlaying, source.screenSizeList, source.selectedScreenSizeIndex, source.tracksGroupList, source.selectedAudioTrackIndex, newShowProgressState, newToolBarVisibility, newScrollState, newMovie, newShowUrl, source.isFavourite, newIsShowExitDialog, source.shouldRestoreExoPlayerVideoScale);
    }

    /**
     * Builds the display model. Neither selected index is carried over. Each audio entry's
     * selected flag comes from its own TrackGroup instead.
     */
    public final AlterexMoviePlayerUiStateModel toUiState() {
        AlterexShowDTO_Num1 alterexShowDTO_Num1 = this.movie;
        String title;
        // A missing movie or a missing title gives an empty title rather than null.
        if (alterexShowDTO_Num1 == null || (title = alterexShowDTO_Num1.title) == null) {
            title = "";
        }
        PlayerTimeBarDTO progress = this.showProgressState;
        String fromStartShowTime = TimeFormatter.formatSeconds(progress.getFromStartShowSec());
        String toEndShowTime = TimeFormatter.formatSeconds(progress.getToEndShowSec());
        long showProgressPermille = progress.getShowProgressPermille();
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        // A null scroll state stays null in the display model.
        PlayerScrollStateDTO scrollTimeValue = playerScrollDTO != null ? playerScrollDTO.toScrollTimeValue() : null;
        List list = this.tracksGroupList;
        // The output has one entry per group, in the order of tracksGroupList. An empty list gives
        // an empty audio list.
        ArrayList arrayList = new ArrayList(CollectionUtils.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TrackGroup trackGroup = (TrackGroup) it.next();
            // Only the first format of each group is read. A null format throws here and stops the
            // whole conversion.
            Format format = trackGroup.getTrackFormat(0);
            NullChecks.checkExpressionNotNull(format, "track.getTrackFormat(0)");
            boolean isSelected = trackGroup.isSelected();
            // A null language or label becomes an empty string, so PlayerAudioTrackDTO is never
            // given null text from here.
            String language = format.d;
            if (language == null) {
                language = "";
            }
            String label = format.b;
            if (label == null) {
                label = "";
            }
            arrayList.add(new PlayerAudioTrackDTO(label, language, isSelected));
        }
        return new AlterexMoviePlayerUiStateModel(title, this.showUrl, fromStartShowTime, toEndShowTime, showProgressPermille, scrollTimeValue, this.isPlayerPlaying, this.player, this.playerType, this.toolBarVisibility, this.isFavourite, this.isShowExitDialog, arrayList, this.screenSizeList, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexMoviePlayerDataStateModel)) {
            return false;
        }
        AlterexMoviePlayerDataStateModel other = (AlterexMoviePlayerDataStateModel) obj;
        // All fifteen fields take part. Keep this list in step with hashCode whenever a field is
        // added.
        if (!NullChecks.areEqual(this.player, other.player) || this.playerType != other.playerType || this.isPlayerPlaying != other.isPlayerPlaying || !NullChecks.areEqual(this.screenSizeList, other.screenSizeList) || this.selectedScreenSizeIndex != other.selectedScreenSizeIndex || !NullChecks.areEqual(this.tracksGroupList, other.tracksGroupList) || this.selectedAudioTrackIndex != other.selectedAudioTrackIndex || !NullChecks.areEqual(this.showProgressState, other.showProgressState) || this.toolBarVisibility != other.toolBarVisibility || !NullChecks.areEqual(this.scrollState, other.scrollState) || !NullChecks.areEqual(this.movie, other.movie) || !NullChecks.areEqual(this.showUrl, other.showUrl) || this.isFavourite != other.isFavourite || this.isShowExitDialog != other.isShowExitDialog || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PlayerController playerController = this.player;
        // Nullable fields hash as 0. playerType, showProgressState and showUrl are hashed directly
        // because the constructor rejects null for them. Fields fold in declaration order, and
        // each step multiplies by 31.
        int result = (playerController == null ? 0 : playerController.hashCode()) * 31;
        result = (this.playerType.hashCode() + result) * 31;
        // Read this from the innermost call outward: isPlayerPlaying, screenSizeList,
        // selectedScreenSizeIndex, tracksGroupList, selectedAudioTrackIndex, then
        // showProgressState.
        result = (this.showProgressState.hashCode() + HashCodes.hashInt(this.selectedAudioTrackIndex, ObjectHashes.hash(this.tracksGroupList, HashCodes.hashInt(this.selectedScreenSizeIndex, ObjectHashes.hash(this.screenSizeList, (result + (this.isPlayerPlaying ? 1 : 0)) * 31, 31), 31), 31), 31)) * 31;
        result = (result + (this.toolBarVisibility ? 1 : 0)) * 31;
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        result = (result + (playerScrollDTO == null ? 0 : playerScrollDTO.hashCode())) * 31;
        AlterexShowDTO_Num1 alterexShowDTO_Num1 = this.movie;
        result = HashCodes.hashString(this.showUrl, (result + (alterexShowDTO_Num1 == null ? 0 : alterexShowDTO_Num1.hashCode())) * 31, 31);
        result = (result + (this.isFavourite ? 1 : 0)) * 31;
        result = (result + (this.isShowExitDialog ? 1 : 0)) * 31;
        return result + (this.shouldRestoreExoPlayerVideoScale ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AlterexMoviePlayer_Data_StateModel(player=");
        sb.append(this.player);
        sb.append(", playerType=");
        sb.append(this.playerType);
        sb.append(", isPlayerPlaying=");
        sb.append(this.isPlayerPlaying);
        sb.append(", screenSizeList=");
        sb.append(this.screenSizeList);
        sb.append(", selectedScreenSizeIndex=");
        sb.append(this.selectedScreenSizeIndex);
        sb.append(", tracksGroupList=");
        sb.append(this.tracksGroupList);
        sb.append(", selectedAudioTrackIndex=");
        sb.append(this.selectedAudioTrackIndex);
        sb.append(", showProgressState=");
        sb.append(this.showProgressState);
        sb.append(", toolBarVisibility=");
        sb.append(this.toolBarVisibility);
        sb.append(", scrollState=");
        sb.append(this.scrollState);
        sb.append(", movie=");
        sb.append(this.movie);
        sb.append(", showUrl=");
        sb.append(this.showUrl);
        sb.append(", isFavourite=");
        sb.append(this.isFavourite);
        sb.append(", isShowExitDialog=");
        sb.append(this.isShowExitDialog);
        sb.append(", shouldRestoreExoPlayerVideoScale=");
        sb.append(this.shouldRestoreExoPlayerVideoScale);
        sb.append(')');
        return sb.toString();
    }
}
