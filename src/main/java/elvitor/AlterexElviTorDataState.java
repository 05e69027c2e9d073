package elvitor;

import androidx.media3.common.Format;

import collections.CollectionUtils;

import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1;
import com.ixvoro.iptv.framework.util.player.PlayerType;

import common.HashCodes;
import common.TrackGroup;

import java.util.ArrayList;
import java.util.List;

import lang.Equality;

import player.PlayerScrollDTO;
import player.PlayerScrollStateDTO;

import playback.PlayerController;

import time.TimeFormatter;

import j4.AppLog;
/**
 * Immutable snapshot of the series player screen, turned into a AlterexElviTorUiState by
 * toUiState. Every field is final, so any change builds a new instance through the constructor or
 * copy$default.
 */
public final class AlterexElviTorDataState {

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

    public final int currentSeason;

    public final int currentEpisode;

    public final boolean isShowExitDialog;

    public final boolean shouldRestoreExoPlayerVideoScale;

    public AlterexElviTorDataState(PlayerController player, PlayerType playerType, boolean isPlayerPlaying, List screenSizeList, int selectedScreenSizeIndex, List tracksGroupList, int selectedAudioTrackIndex, PlayerTimeBarDTO showProgressState, boolean toolBarVisibility, PlayerScrollDTO scrollState, AlterexShowDTO_Num1 movie, String showUrl, boolean isFavourite, int currentSeason, int currentEpisode, boolean isShowExitDialog, boolean shouldRestoreExoPlayerVideoScale) {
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
        this.currentSeason = currentSeason;
        this.currentEpisode = currentEpisode;
        this.isShowExitDialog = isShowExitDialog;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
    }

    // Each set bit of mask keeps the source's value instead of the given argument.
    public static AlterexElviTorDataState copy$default(AlterexElviTorDataState source, PlayerController player, PlayerType playerType, boolean isPlayerPlaying, PlayerTimeBarDTO showProgressState, boolean toolBarVisibility, PlayerScrollDTO scrollState, AlterexShowDTO_Num1 movie, String showUrl, int currentSeason, int currentEpisode, boolean isShowExitDialog, int mask) {
        // Bits read here are 1 player, 2 playerType, 4 isPlayerPlaying, 128 showProgressState, 256
        // toolBarVisibility, 512 scrollState, 1024 movie, 2048 showUrl, 8192 currentSeason, 16384
        // currentEpisode and 32768 isShowExitDialog. For example, mask 4 + 1024 = 1028 keeps the
        // old play flag and movie and takes every other listed argument. Bits 8, 16, 32, 64 and
        // 4096 are ignored.
        PlayerController newPlayer = (mask & 1) != 0 ? source.player : player;
        PlayerType newPlayerType = (mask & 2) != 0 ? source.playerType : playerType;
        boolean newIsPlayerPlaying = (mask & 4) != 0 ? source.isPlayerPlaying : isPlayerPlaying;
        // Screen sizes, both selected indices, track groups, isFavourite and the scale-restore
        // flag have no argument and no bit. They always come from source, so changing them needs
        // the full constructor.
        List newScreenSizeList = source.screenSizeList;
        int newSelectedScreenSizeIndex = source.selectedScreenSizeIndex;
        List newTracksGroupList = source.tracksGroupList;
        int newSelectedAudioTrackIndex = source.selectedAudioTrackIndex;
        PlayerTimeBarDTO newShowProgressState = (mask & 128) != 0 ? source.showProgressState : showProgressState;
        boolean newToolBarVisibility = (mask & 256) != 0 ? source.toolBarVisibility : toolBarVisibility;
        PlayerScrollDTO newScrollState = (mask & 512) != 0 ? source.scrollState : scrollState;
        AlterexShowDTO_Num1 newMovie = (mask & 1024) != 0 ? source.movie : movie;
        String newShowUrl = (mask & 2048) != 0 ? source.showUrl : showUrl;
        boolean newIsFavourite = source.isFavourite;
        int newCurrentSeason = (mask & 8192) != 0 ? source.currentSeason : currentSeason;
        int newCurrentEpisode = (mask & 16384) != 0 ? source.currentEpisode : currentEpisode;
        boolean newIsShowExitDialog = (32768 & mask) != 0 ? source.isShowExitDialog : isShowExitDialog;
        boolean newShouldRestoreExoPlayerVideoScale = source.shouldRestoreExoPlayerVideoScale;
        return new AlterexElviTorDataState(newPlayer, newPlayerType, newIsPlayerPlaying, newScreenSizeList, newSelectedScreenSizeIndex, newTracksGroupList, newSelectedAudioTrackIndex, newShowProgressState, newToolBarVisibility, newScrollState, newMovie, newShowUrl, newIsFavourite, newCurrentSeason, newCurrentEpisode, newIsShowExitDialog, newShouldRestoreExoPlayerVideoScale);
    }

    /**
     * Builds the display state. showProgressState and tracksGroupList are dereferenced without a
     * check, so both must be non-null, while movie and scrollState may be null. currentSeason and
     * the two selected indices are not carried into the result.
     */
    public final AlterexElviTorUiState toUiState() {
        AlterexShowDTO_Num1 movie = this.movie;
        String movieTitle;
        // A null movie and a null title both give an empty title. This keeps the UI state's title
        // non-null, which its hashCode relies on.
        if (movie == null || (movieTitle = movie.title) == null) {
            movieTitle = "";
        }
        PlayerTimeBarDTO playerTimeBarDTO = this.showProgressState;
        String fromStartShowTime = TimeFormatter.formatDuration(playerTimeBarDTO.getFromStartShowSec());
        String toEndShowTime = TimeFormatter.formatDuration(playerTimeBarDTO.getToEndShowSec());
        long showProgressPermille = playerTimeBarDTO.getShowProgressPermille();
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        // A null scroll state passes through as null rather than as an empty DTO.
        PlayerScrollStateDTO playerScrollStateDTO = playerScrollDTO != null ? playerScrollDTO.toStateDto() : null;
        // The episode label is the number followed by the Russian word for "episode". The suffix
        // is display text, not a lookup key.
        String currentEpisodeNumber = AppLog.appendToString(new StringBuilder(), this.currentEpisode, " серия");
        List list = this.tracksGroupList;
        ArrayList arrayList = new ArrayList(CollectionUtils.sizeOrDefault(list, 10));
        for (TrackGroup trackGroup : (Iterable<TrackGroup>) list) {
            // Only the first track's format in each group is read, so every group must hold at
            // least one track. The selected flag comes from the group itself, not from
            // selectedAudioTrackIndex.
            Format format = trackGroup.getTrackFormat(0);
            boolean isSelected = trackGroup.isSelected();
            String language = format.d;
            // A null language or label becomes an empty string, so no audio track DTO carries a
            // null.
            if (language == null) {
                language = "";
            }
            String label = format.b;
            if (label == null) {
                label = "";
            }
            arrayList.add(new PlayerAudioTrackDTO(label, language, isSelected));
        }
        return new AlterexElviTorUiState(movieTitle, this.showUrl, fromStartShowTime, toEndShowTime, showProgressPermille, playerScrollStateDTO, this.isPlayerPlaying, this.player, this.playerType, this.toolBarVisibility, this.isFavourite, currentEpisodeNumber, this.isShowExitDialog, arrayList, this.screenSizeList, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexElviTorDataState)) {
            return false;
        }
        AlterexElviTorDataState other = (AlterexElviTorDataState) obj;
        // Compares all seventeen fields, with playerType compared by reference. A field added to
        // the class has to be added here and in hashCode, or equal states could hash differently.
        if (!Equality.areEqual(this.player, other.player) || this.playerType != other.playerType || this.isPlayerPlaying != other.isPlayerPlaying || !Equality.areEqual(this.screenSizeList, other.screenSizeList) || this.selectedScreenSizeIndex != other.selectedScreenSizeIndex || !Equality.areEqual(this.tracksGroupList, other.tracksGroupList) || this.selectedAudioTrackIndex != other.selectedAudioTrackIndex || !Equality.areEqual(this.showProgressState, other.showProgressState) || this.toolBarVisibility != other.toolBarVisibility || !Equality.areEqual(this.scrollState, other.scrollState) || !Equality.areEqual(this.movie, other.movie) || !Equality.areEqual(this.showUrl, other.showUrl) || this.isFavourite != other.isFavourite || this.currentSeason != other.currentSeason || this.currentEpisode != other.currentEpisode || this.isShowExitDialog != other.isShowExitDialog || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        PlayerController playerController = this.player;
        // Uses a 31-multiplier chain over the fields in declaration order. playerType is hashed
        // without a null check and must be non-null, and so must showProgressState below.
        int playerTypeHash = (this.playerType.hashCode() + ((playerController == null ? 0 : playerController.hashCode()) * 31)) * 31;
        boolean playing = this.isPlayerPlaying;
        // result starts at 1 and is reset to 0 below only when the scale flag is false. The final
        // term is therefore 1 for true and 0 for false, like the other booleans.
        int result = 1;
        int playingHash = playing ? 1 : playing ? 1 : 0;
        int screenSizeHash = AppLog.hashList(this.screenSizeList, (playerTypeHash + playingHash) * 31, 31);
        int tracksHash = AppLog.hashList(this.tracksGroupList, HashCodes.hashInt(this.selectedScreenSizeIndex, screenSizeHash, 31), 31);
        int audioTrackHash = HashCodes.hashInt(this.selectedAudioTrackIndex, tracksHash, 31);
        int progressHash = this.showProgressState.hashCode();
        boolean toolBar = this.toolBarVisibility;
        int toolBarHash = toolBar ? 1 : toolBar ? 1 : 0;
        int accumulated = (((audioTrackHash + progressHash) * 31) + toolBarHash) * 31;
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        int scrollHash = (accumulated + (playerScrollDTO == null ? 0 : playerScrollDTO.hashCode())) * 31;
        AlterexShowDTO_Num1 alterexShowDTO_Num1 = this.movie;
        int movieHash = alterexShowDTO_Num1 != null ? alterexShowDTO_Num1.hashCode() : 0;
        boolean favourite = this.isFavourite;
        int favouriteHash = favourite ? 1 : favourite ? 1 : 0;
        int episodeHash = HashCodes.hashInt(this.currentEpisode, HashCodes.hashInt(this.currentSeason, (HashCodes.hashString(this.showUrl, (scrollHash + movieHash) * 31, 31) + favouriteHash) * 31, 31), 31);
        boolean exitDialog = this.isShowExitDialog;
        int exitDialogHash = exitDialog ? 1 : exitDialog ? 1 : 0;
        int beforeLast = (episodeHash + exitDialogHash) * 31;
        boolean restoreScale = this.shouldRestoreExoPlayerVideoScale;
        if (!restoreScale) {
            result = restoreScale ? 1 : 0;
        }
        return beforeLast + result;
    }

    @Override
    public final String toString() {
        StringBuilder sbWithValue = new StringBuilder();
        // The printed name differs from the class name, so logs show this prefix rather than the
        // class name.
        sbWithValue.append("AlterexElviTor_Data_StateModel(player=");
        sbWithValue.append(this.player);
        sbWithValue.append(", playerType=");
        sbWithValue.append(this.playerType);
        sbWithValue.append(", isPlayerPlaying=");
        sbWithValue.append(this.isPlayerPlaying);
        sbWithValue.append(", screenSizeList=");
        sbWithValue.append(this.screenSizeList);
        sbWithValue.append(", selectedScreenSizeIndex=");
        sbWithValue.append(this.selectedScreenSizeIndex);
        sbWithValue.append(", tracksGroupList=");
        sbWithValue.append(this.tracksGroupList);
        sbWithValue.append(", selectedAudioTrackIndex=");
        sbWithValue.append(this.selectedAudioTrackIndex);
        sbWithValue.append(", showProgressState=");
        sbWithValue.append(this.showProgressState);
        sbWithValue.append(", toolBarVisibility=");
        sbWithValue.append(this.toolBarVisibility);
        sbWithValue.append(", scrollState=");
        sbWithValue.append(this.scrollState);
        sbWithValue.append(", movie=");
        sbWithValue.append(this.movie);
        sbWithValue.append(", showUrl=");
        sbWithValue.append(this.showUrl);
        sbWithValue.append(", isFavourite=");
        sbWithValue.append(this.isFavourite);
        sbWithValue.append(", currentSeason=");
        sbWithValue.append(this.currentSeason);
        sbWithValue.append(", currentEpisode=");
        sbWithValue.append(this.currentEpisode);
        sbWithValue.append(", isShowExitDialog=");
        sbWithValue.append(this.isShowExitDialog);
        sbWithValue.append(", shouldRestoreExoPlayerVideoScale=");
        sbWithValue.append(this.shouldRestoreExoPlayerVideoScale);
        sbWithValue.append(")");
        return sbWithValue.toString();
    }
}
