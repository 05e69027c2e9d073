/*
 * Holds the series player screen's raw state as one value object: playback controller and type,
 * play flag, screen-size and audio track-group lists with their indices, time bar, scroll, show,
 * URL, favourite flag, season and episode, exit-dialog and video-scale flags. The no-argument
 * constructor gives the starting state, and copy$default derives a changed state from an existing
 * one. toUiState converts a state into an AlterexElviTorUiState with formatted times, an episode
 * label and audio track DTOs. equals and hashCode compare all seventeen fields, so two states
 * built from equal parts count as equal.
 */
package elvitor;

import androidx.media3.common.Format;

import kotlin.collections.CollectionsKt;

import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1;
import com.ixvoro.iptv.framework.util.player.PlayerType;

import androidx.media3.common.Tracks;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import player.PlayerScrollDTO;
import player.PlayerScrollStateDTO;

import playback.PlayerController;

import time.TimeFormatter;

/**
 * Immutable snapshot of the series player screen, turned into a AlterexElviTorUiState by
 * toUiState. Every field is final, so any change builds a new instance through the constructor or
 * copy$default.
 */
public final class AlterexElviTorDataState {

    /**
     * Null in the default state; toUiState passes it through unchanged, and equals compares it
     * with null-safe equality.
     */
    public final PlayerController player;

    public final PlayerType playerType;

    public final boolean isPlayerPlaying;

    public final List screenSizeList;

    /**
     * Compared in equals but not forwarded by toUiState, which passes screenSizeList on as is
     * without this index.
     */
    public final int selectedScreenSizeIndex;

    /**
     * Must contain only Tracks.Group elements, since toUiState casts each element to that type
     * when building the audio track DTOs.
     */
    public final List tracksGroupList;

    /**
     * Kept and compared in equals but not read by toUiState; the selection shown to the view comes
     * from each group's own isSelected flag instead.
     */
    public final int selectedAudioTrackIndex;

    /**
     * Source of both formatted times and the permille progress in toUiState, which dereferences it
     * without a null check; the default state sets a zero time bar.
     */
    public final PlayerTimeBarDTO showProgressState;

    public final boolean toolBarVisibility;

    /**
     * May be null, as in the default state; toUiState then hands a null scroll value to the view.
     */
    public final PlayerScrollDTO scrollState;

    /**
     * Null until a show is set; toUiState uses an empty title when this or its title is null.
     */
    public final AlterexShowDTO_Num1 movie;

    public final String showUrl;

    public final boolean isFavourite;

    /**
     * Starts at 1 and stays in this state only, because toUiState does not forward the season.
     */
    public final int currentSeason;

    /**
     * Starts at 1; toUiState turns it into the episode label, so 3 becomes "3 серия".
     */
    public final int currentEpisode;

    public final boolean isShowExitDialog;

    public final boolean shouldRestoreExoPlayerVideoScale;

    /**
     * Starting state: no controller, ExoPlayer type, paused, empty lists with index 0, a zero time
     * bar, toolbar hidden, no scroll or show, empty URL, not favourite, season 1 episode 1, no
     * exit dialog and no scale restore.
     */
    public AlterexElviTorDataState() {
        this(null, PlayerType.EXO_PLAYER, false, kotlin.collections.EmptyList.INSTANCE, 0, kotlin.collections.EmptyList.INSTANCE, 0, new PlayerTimeBarDTO(0L, 0L), false, null, null, "", false, 1, 1, false, false);
    }

    /**
     * Stores arguments as given with no checks, so nulls and out-of-range indices are accepted
     * here and only matter where toUiState reads them.
     */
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
        // Six fields have no argument or mask bit: screen sizes and their index, track groups and
        // the audio index, the favourite flag and the scale-restore flag are always copied from
        // source, so changing them needs the full constructor. Bits 8, 16, 32, 64 and 4096 are not
        // read. For example, a mask of 65531 sets every bit except 4, so only isPlayerPlaying
        // takes the argument and all other fields come from source.
        PlayerController newPlayer = (mask & 1) != 0 ? source.player : player;
        PlayerType newPlayerType = (mask & 2) != 0 ? source.playerType : playerType;
        boolean newIsPlayerPlaying = (mask & 4) != 0 ? source.isPlayerPlaying : isPlayerPlaying;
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
     * Builds a fresh UI state on each call; the audio track list is a new ArrayList, while
     * screenSizeList and player are handed over as the same references.
     */
    public final AlterexElviTorUiState toUiState() {
        AlterexShowDTO_Num1 movie = this.movie;
        String movieTitle;
        // Falls back to an empty title when there is no show or the show has no title, so the
        // title passed on is never null.
        if (movie == null || (movieTitle = movie.getTitle()) == null) {
            movieTitle = "";
        }
        PlayerTimeBarDTO playerTimeBarDTO = this.showProgressState;
        // Both times are formatted by TimeFormatter.formatDuration from the time bar's seconds
        // values, while the permille value goes through unformatted as timeBarProgress.
        String fromStartShowTime = TimeFormatter.formatDuration(playerTimeBarDTO.getFromStartShowSec());
        String toEndShowTime = TimeFormatter.formatDuration(playerTimeBarDTO.getToEndShowSec());
        long showProgressPermille = playerTimeBarDTO.getShowProgressPermille();
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        PlayerScrollStateDTO playerScrollStateDTO = playerScrollDTO != null ? playerScrollDTO.toStateDto() : null;
        // Uses the episode number only, not the season; with the default episode 1 the label is "1
        // серия".
        String currentEpisodeNumber = this.currentEpisode + " серия";
        List list = this.tracksGroupList;
        // collectionSizeOrDefault sizes the new list to the source size when it is a Collection
        // and to 10 otherwise.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        // Any element that is not a Tracks.Group makes this loop throw ClassCastException.
        for (Tracks.Group trackGroup : (Iterable<Tracks.Group>) list) {
            // Only the group's first track format supplies language and label, while selection is
            // read from the group as a whole.
            Format format = trackGroup.getTrackFormat(0);
            boolean isSelected = trackGroup.isSelected();
            String language = format.language;
            // Missing language or label metadata becomes an empty string, so the DTO is never
            // given null for either.
            if (language == null) {
                language = "";
            }
            String label = format.label;
            if (label == null) {
                label = "";
            }
            // The DTO takes label first, then language, then the selection flag; keep this order
            // when editing.
            arrayList.add(new PlayerAudioTrackDTO(label, language, isSelected));
        }
        // Argument order must match the UI state constructor: title, URL, two times, progress,
        // scroll, play flag, player, type, toolbar, favourite, episode label, exit dialog, audio
        // tracks, screen sizes, scale flag.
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
        // Compares all seventeen fields; objects and lists use Intrinsics.areEqual, which treats
        // two nulls as equal, and playerType is compared by reference.
        if (!Intrinsics.areEqual(this.player, other.player) || this.playerType != other.playerType || this.isPlayerPlaying != other.isPlayerPlaying || !Intrinsics.areEqual(this.screenSizeList, other.screenSizeList) || this.selectedScreenSizeIndex != other.selectedScreenSizeIndex || !Intrinsics.areEqual(this.tracksGroupList, other.tracksGroupList) || this.selectedAudioTrackIndex != other.selectedAudioTrackIndex || !Intrinsics.areEqual(this.showProgressState, other.showProgressState) || this.toolBarVisibility != other.toolBarVisibility || !Intrinsics.areEqual(this.scrollState, other.scrollState) || !Intrinsics.areEqual(this.movie, other.movie) || !Intrinsics.areEqual(this.showUrl, other.showUrl) || this.isFavourite != other.isFavourite || this.currentSeason != other.currentSeason || this.currentEpisode != other.currentEpisode || this.isShowExitDialog != other.isShowExitDialog || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same seventeen fields as equals, boxing the primitives, so equal states give
        // equal hash codes.
        return java.util.Objects.hash(this.player, this.playerType, this.isPlayerPlaying, this.screenSizeList, this.selectedScreenSizeIndex, this.tracksGroupList, this.selectedAudioTrackIndex, this.showProgressState, this.toolBarVisibility, this.scrollState, this.movie, this.showUrl, this.isFavourite, this.currentSeason, this.currentEpisode, this.isShowExitDialog, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public final String toString() {
        StringBuilder sbWithValue = new StringBuilder();
        // Output is labelled AlterexElviTor_Data_StateModel and lists every field in declaration
        // order.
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
