/*
 * Holds the movie player screen's raw state as one immutable value: the player handle and type,
 * the playback flag, screen-size and audio track lists with their selected indices, progress,
 * toolbar, scroll, movie, URL, favourite and dialog flags. Updates go through the static copy
 * method, which builds a new instance from an existing one, and a bit mask picks which fields keep
 * their old values. toUiState turns the state into an AlterexMoviePlayerUiStateModel by formatting
 * times through TimeFormatter and mapping each Tracks.Group to a PlayerAudioTrackDTO. equals,
 * hashCode and toString cover all fifteen fields.
 */
package alterex.player.state;

import androidx.media3.common.Format;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1;
import com.ixvoro.iptv.framework.util.player.PlayerType;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import player.PlayerScrollDTO;
import player.PlayerScrollStateDTO;

import playback.PlayerController;

import time.TimeFormatter;

import androidx.media3.common.Tracks;

public final class AlterexMoviePlayerDataStateModel {
    /**
     * Not null-checked: the no-argument constructor leaves it null, and toUiState passes it on
     * unchanged.
     */
    public final PlayerController player;
    public final PlayerType playerType;
    public final boolean isPlayerPlaying;
    /**
     * The code doesn't fix the element type. The list reaches the UI state as the same instance,
     * without conversion.
     */
    public final List screenSizeList;
    /**
     * Not checked against the bounds of screenSizeList. It is used only in equals, hashCode and
     * toString, and copy always takes it from the source.
     */
    public final int selectedScreenSizeIndex;
    /**
     * Every element must be a media3 Tracks.Group, because toUiState casts each one. Any other
     * element type fails there with ClassCastException.
     */
    public final List tracksGroupList;
    public final int selectedAudioTrackIndex;
    public final PlayerTimeBarDTO showProgressState;
    public final boolean toolBarVisibility;
    /**
     * May be null, and toUiState then passes a null scroll value.
     */
    public final PlayerScrollDTO scrollState;
    public final AlterexShowDTO_Num1 movie;
    public final String showUrl;
    /**
     * isFavourite and shouldRestoreExoPlayerVideoScale have no copy parameter, so only a direct
     * constructor call can change them.
     */
    public final boolean isFavourite;
    public final boolean isShowExitDialog;
    public final boolean shouldRestoreExoPlayerVideoScale;

    /** The state before anything is loaded: no player, no movie, toolbar hidden. */
    public AlterexMoviePlayerDataStateModel() {
        // Uses EXO_PLAYER as the type and a time bar built from 0L and 0L. Both lists are Kotlin's
        // shared read-only empty list.
        this(null, PlayerType.EXO_PLAYER, false, kotlin.collections.EmptyList.INSTANCE, 0, kotlin.collections.EmptyList.INSTANCE, 0, new PlayerTimeBarDTO(0L, 0L), false, null, null, "", false, false, false);
    }

    /**
     * Fails fast when playerType, either list, showProgressState or showUrl is null. player,
     * scrollState and movie may be null. Both lists are stored as given, with no copy.
     */
    public AlterexMoviePlayerDataStateModel(PlayerController player, PlayerType playerType, boolean isPlayerPlaying, List screenSizeList, int selectedScreenSizeIndex, List tracksGroupList, int selectedAudioTrackIndex, PlayerTimeBarDTO showProgressState, boolean toolBarVisibility, PlayerScrollDTO scrollState, AlterexShowDTO_Num1 movie, String showUrl, boolean isFavourite, boolean isShowExitDialog, boolean shouldRestoreExoPlayerVideoScale) {
        Intrinsics.checkNotNullParameter(playerType, "playerType");
        Intrinsics.checkNotNullParameter(screenSizeList, "screenSizeList");
        Intrinsics.checkNotNullParameter(tracksGroupList, "tracksGroupList");
        Intrinsics.checkNotNullParameter(showProgressState, "showProgressState");
        Intrinsics.checkNotNullParameter(showUrl, "showUrl");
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
        // Mask bits follow constructor parameter order: 1 player, 2 playerType, 4 isPlayerPlaying,
        // 128 showProgressState, 256 toolBarVisibility, 512 scrollState, 1024 movie, 2048 showUrl,
        // 8192 isShowExitDialog. Bits 8, 16, 32, 64, 4096 and 16384 are never tested, because
        // those fields always come from the source. Example: the nine tested bits sum to 12167,
        // and 12167 minus 4 gives mask 12163, which keeps every field except isPlayerPlaying,
        // which takes the argument.
        PlayerController newPlayer = (mask & 1) != 0 ? source.player : player;
        PlayerType newPlayerType = (mask & 2) != 0 ? source.playerType : playerType;
        boolean newIsPlayerPlaying = (mask & 4) != 0 ? source.isPlayerPlaying : isPlayerPlaying;
        PlayerTimeBarDTO newShowProgressState = (mask & 128) != 0 ? source.showProgressState : showProgressState;
        boolean newToolBarVisibility = (mask & 256) != 0 ? source.toolBarVisibility : toolBarVisibility;
        PlayerScrollDTO newScrollState = (mask & 512) != 0 ? source.scrollState : scrollState;
        AlterexShowDTO_Num1 newMovie = (mask & 1024) != 0 ? source.movie : movie;
        String newShowUrl = (mask & 2048) != 0 ? source.showUrl : showUrl;
        boolean newIsShowExitDialog = (mask & 8192) != 0 ? source.isShowExitDialog : isShowExitDialog;
        // The checks run on the resolved values, so a null argument is allowed when its mask bit
        // is set. With mask 0, a null playerType, showProgressState or showUrl argument fails
        // here.
        Intrinsics.checkNotNullParameter(newPlayerType, "playerType");
        Intrinsics.checkNotNullParameter(source.screenSizeList, "screenSizeList");
        Intrinsics.checkNotNullParameter(source.tracksGroupList, "tracksGroupList");
        Intrinsics.checkNotNullParameter(newShowProgressState, "showProgressState");
        Intrinsics.checkNotNullParameter(newShowUrl, "showUrl");
        return new AlterexMoviePlayerDataStateModel(newPlayer, newPlayerType, newIsPlayerPlaying, source.screenSizeList, source.selectedScreenSizeIndex, source.tracksGroupList, source.selectedAudioTrackIndex, newShowProgressState, newToolBarVisibility, newScrollState, newMovie, newShowUrl, source.isFavourite, newIsShowExitDialog, source.shouldRestoreExoPlayerVideoScale);
    }

    /**
     * Builds the display model. Neither selected index is carried over. Each audio entry's
     * selected flag comes from its own Tracks.Group instead.
     */
    public final AlterexMoviePlayerUiStateModel toUiState() {
        AlterexShowDTO_Num1 alterexShowDTO_Num1 = this.movie;
        String title;
        // Falls back to an empty title when there is no movie or the movie's title is null.
        if (alterexShowDTO_Num1 == null || (title = alterexShowDTO_Num1.getTitle()) == null) {
            title = "";
        }
        PlayerTimeBarDTO progress = this.showProgressState;
        // Both times are formatted from seconds. The permille value is passed on unformatted as
        // timeBarProgress.
        String fromStartShowTime = TimeFormatter.formatSeconds(progress.getFromStartShowSec());
        String toEndShowTime = TimeFormatter.formatSeconds(progress.getToEndShowSec());
        long showProgressPermille = progress.getShowProgressPermille();
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        PlayerScrollStateDTO scrollTimeValue = playerScrollDTO != null ? playerScrollDTO.toStateDto() : null;
        List list = this.tracksGroupList;
        // Because list is a Collection, its size sets the initial capacity. The 10 is used only
        // for iterables that aren't collections.
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Tracks.Group trackGroup = (Tracks.Group) it.next();
            // Only the format of track 0 describes the entry, so other tracks in the group don't
            // affect its label or language.
            Format format = trackGroup.getTrackFormat(0);
            Intrinsics.checkNotNullExpressionValue(format, "track.getTrackFormat(0)");
            // Per media3, this is true when at least one track in the group is selected, so more
            // than one entry can be marked selected.
            boolean isSelected = trackGroup.isSelected();
            String language = format.language;
            if (language == null) {
                language = "";
            }
            String label = format.label;
            if (label == null) {
                label = "";
            }
            // The DTO constructor takes the label before the language. Entries keep the order of
            // tracksGroupList.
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
        // Compares all fifteen fields, including both selected indices that toUiState drops, so
        // two unequal states can produce equal UI states. playerType is compared by reference.
        if (!Intrinsics.areEqual(this.player, other.player) || this.playerType != other.playerType || this.isPlayerPlaying != other.isPlayerPlaying || !Intrinsics.areEqual(this.screenSizeList, other.screenSizeList) || this.selectedScreenSizeIndex != other.selectedScreenSizeIndex || !Intrinsics.areEqual(this.tracksGroupList, other.tracksGroupList) || this.selectedAudioTrackIndex != other.selectedAudioTrackIndex || !Intrinsics.areEqual(this.showProgressState, other.showProgressState) || this.toolBarVisibility != other.toolBarVisibility || !Intrinsics.areEqual(this.scrollState, other.scrollState) || !Intrinsics.areEqual(this.movie, other.movie) || !Intrinsics.areEqual(this.showUrl, other.showUrl) || this.isFavourite != other.isFavourite || this.isShowExitDialog != other.isShowExitDialog || this.shouldRestoreExoPlayerVideoScale != other.shouldRestoreExoPlayerVideoScale) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen fields that equals compares, which keeps the two consistent.
        // Primitives are boxed on every call.
        return java.util.Objects.hash(this.player, this.playerType, this.isPlayerPlaying, this.screenSizeList, this.selectedScreenSizeIndex, this.tracksGroupList, this.selectedAudioTrackIndex, this.showProgressState, this.toolBarVisibility, this.scrollState, this.movie, this.showUrl, this.isFavourite, this.isShowExitDialog, this.shouldRestoreExoPlayerVideoScale);
    }

    @Override
    public String toString() {
        // Lists all fifteen fields in constructor order, under a prefix that is spelled
        // differently from the class name.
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
