/*
 * Holds the full, immutable state of the live channel player screen and converts it into the
 * display model carried by ShowLivePlayerUiState. A caller either builds a state through the
 * constructor or derives one from an existing state with copy$default, which replaces only the
 * fields whose mask bit is clear. toUiState then turns the channel, the program data, the time
 * bar, the audio track groups and the clock into strings and lists. equals and hashCode cover
 * every field, so two states are equal only when all of them match, including the clock value.
 */
package liveplayer;

import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;

import androidx.media3.common.Format;

import channel.model.LivePlayerChannelData;
import channel.model.TvChannelShowPlayingDto;

import kotlin.collections.CollectionsKt;

import com.ixvoro.iptv.framework.data.enums.TvChannelShowLivePlayerErrorType;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO;
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO;
import com.ixvoro.iptv.framework.util.player.PlayerType;

import androidx.media3.common.Tracks;

import player.PlayerScrollDTO;
import player.PlayerScrollStateDTO;

import playback.PlayerController;

import time.TimeFormatter;

import j4.AppLog;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every field is final, so a change is always a new instance, for example one made by
 * copy$default.
 */
public final class ShowLivePlayerDataState {
    public final Resources resources;
    public final LivePlayerChannelData currentChannelData;
    /**
     * May be null; toUiState then uses a fixed placeholder for the current program and leaves the
     * next-program text null.
     */
    public final TvChannelShowPlayingDto currentShowData;
    /**
     * May be null; toUiState then falls back to "00:00" for both time texts and to 0 progress.
     */
    public final PlayerTimeBarDTO showProgressState;
    /**
     * May be null, in which case the scroll value in the UI state is null too.
     */
    public final PlayerScrollDTO scrollState;
    /**
     * Must not be null, but toUiState does not read it; it only takes part in copying, equality,
     * hashing and toString.
     */
    public final List todayEpg;
    /**
     * May be null; it is passed to the UI state unchanged.
     */
    public final PlayerController player;
    public final PlayerType playerType;
    public final boolean isPlayerPlaying;
    public final List screenSizeList;
    public final int selectedScreenSizeIndex;
    /**
     * toUiState casts each element to Media3 Tracks.Group, so an element of any other type fails
     * there with a ClassCastException.
     */
    public final List tracksGroupList;
    /**
     * toUiState does not read this index; the selected flag of each audio track comes from
     * Tracks.Group.isSelected instead.
     */
    public final int selectedAudioTrackIndex;
    /**
     * genreId and sortValue are only stored, copied, compared and hashed; toUiState drops them.
     */
    public final int genreId;
    public final int sortValue;
    /**
     * Epoch seconds, because toUiState passes the value to Instant.ofEpochSecond and renders it as
     * a 24-hour HH:mm clock.
     */
    public final long currentTime;
    public final boolean isAppHidden;
    public final boolean isPlayerBuffering;
    public final boolean isAgeDialogVisible;
    public final boolean isValidPasswordEntered;
    /**
     * Must not be null; it is copied into the UI state as is.
     */
    public final String enteredDigits;
    public final TvChannelShowLivePlayerErrorType playerErrorHandleStatus;
    public final boolean shouldRestoreExoPlayerVideoScale;
    public final boolean showPlaybackErrorNotification;
    /**
     * Nullable; it is passed through to the UI state without formatting.
     */
    public final String playbackErrorMessage;
    public final boolean toolBarVisibility;
    public final boolean shouldRestoreFocus;

    /**
     * Construction throws if any of the seven reference parameters checked below is null.
     * resources, the show, time-bar, scroll and player objects, and the error message may be null
     * here.
     */
    public ShowLivePlayerDataState(Resources resources, LivePlayerChannelData currentChannelData, TvChannelShowPlayingDto currentShowData, PlayerTimeBarDTO showProgressState, PlayerScrollDTO scrollState, List todayEpg, PlayerController player, PlayerType playerType, boolean isPlayerPlaying, List screenSizeList, int selectedScreenSizeIndex, List tracksGroupList, int selectedAudioTrackIndex, int genreId, int sortValue, long currentTime, boolean isAppHidden, boolean isPlayerBuffering, boolean isAgeDialogVisible, boolean isValidPasswordEntered, String enteredDigits, TvChannelShowLivePlayerErrorType playerErrorHandleStatus, boolean shouldRestoreExoPlayerVideoScale, boolean showPlaybackErrorNotification, String playbackErrorMessage, boolean toolBarVisibility, boolean shouldRestoreFocus) {
        Intrinsics.checkNotNullParameter(currentChannelData, "currentChannelData");
        Intrinsics.checkNotNullParameter(todayEpg, "todayEpg");
        Intrinsics.checkNotNullParameter(playerType, "playerType");
        Intrinsics.checkNotNullParameter(screenSizeList, "screenSizeList");
        Intrinsics.checkNotNullParameter(tracksGroupList, "tracksGroupList");
        Intrinsics.checkNotNullParameter(enteredDigits, "enteredDigits");
        Intrinsics.checkNotNullParameter(playerErrorHandleStatus, "playerErrorHandleStatus");
        this.resources = resources;
        this.currentChannelData = currentChannelData;
        this.currentShowData = currentShowData;
        this.showProgressState = showProgressState;
        this.scrollState = scrollState;
        this.todayEpg = todayEpg;
        this.player = player;
        this.playerType = playerType;
        this.isPlayerPlaying = isPlayerPlaying;
        this.screenSizeList = screenSizeList;
        this.selectedScreenSizeIndex = selectedScreenSizeIndex;
        this.tracksGroupList = tracksGroupList;
        this.selectedAudioTrackIndex = selectedAudioTrackIndex;
        this.genreId = genreId;
        this.sortValue = sortValue;
        this.currentTime = currentTime;
        this.isAppHidden = isAppHidden;
        this.isPlayerBuffering = isPlayerBuffering;
        this.isAgeDialogVisible = isAgeDialogVisible;
        this.isValidPasswordEntered = isValidPasswordEntered;
        this.enteredDigits = enteredDigits;
        this.playerErrorHandleStatus = playerErrorHandleStatus;
        this.shouldRestoreExoPlayerVideoScale = shouldRestoreExoPlayerVideoScale;
        this.showPlaybackErrorNotification = showPlaybackErrorNotification;
        this.playbackErrorMessage = playbackErrorMessage;
        this.toolBarVisibility = toolBarVisibility;
        this.shouldRestoreFocus = shouldRestoreFocus;
    }

    // A set bit in mask keeps the source state's value of the matching field instead of the argument.
    public static ShowLivePlayerDataState copy$default(ShowLivePlayerDataState showLivePlayerDataState, LivePlayerChannelData newChannelData, TvChannelShowPlayingDto newShowData, PlayerTimeBarDTO newTimeBar, List newTodayEpg, PlayerController newPlayer, PlayerType newPlayerType, boolean newIsPlayerPlaying, long newCurrentTime, boolean newIsPlayerBuffering, String newEnteredDigits, boolean newToolBarVisibility, boolean newShouldRestoreFocus, int mask) {
        // Bit n of mask stands for the n-th constructor parameter, counted from 0: 2 (bit 1) is
        // the channel, 32768 (bit 15) is the clock, and 0x4000000 (bit 26) is the focus flag.
        // Fields without a parameter in this method are always carried over from the source. These
        // include resources, scroll state, screen sizes, track groups and the error fields.
        Resources resources = showLivePlayerDataState.resources;
        LivePlayerChannelData currentChannelData = (mask & 2) != 0 ? showLivePlayerDataState.currentChannelData : newChannelData;
        TvChannelShowPlayingDto currentShowData = (mask & 4) != 0 ? showLivePlayerDataState.currentShowData : newShowData;
        PlayerTimeBarDTO showProgressState = (mask & 8) != 0 ? showLivePlayerDataState.showProgressState : newTimeBar;
        PlayerScrollDTO scrollState = showLivePlayerDataState.scrollState;
        List todayEpg = (mask & 32) != 0 ? showLivePlayerDataState.todayEpg : newTodayEpg;
        PlayerController player = (mask & 64) != 0 ? showLivePlayerDataState.player : newPlayer;
        PlayerType playerType2 = (mask & 128) != 0 ? showLivePlayerDataState.playerType : newPlayerType;
        boolean isPlayerPlaying = (mask & 256) != 0 ? showLivePlayerDataState.isPlayerPlaying : newIsPlayerPlaying;
        List screenSizeList = showLivePlayerDataState.screenSizeList;
        int selectedScreenSizeIndex = showLivePlayerDataState.selectedScreenSizeIndex;
        List tracksGroupList = showLivePlayerDataState.tracksGroupList;
        int selectedAudioTrackIndex = showLivePlayerDataState.selectedAudioTrackIndex;
        int genreId = showLivePlayerDataState.genreId;
        int sortValue = showLivePlayerDataState.sortValue;
        // Example: to change only currentTime, a caller sets every listed bit except 32768, so the
        // copy differs from the source in that field alone. With mask 0, every parameter replaces
        // its field.
        long currentTime = (32768 & mask) != 0 ? showLivePlayerDataState.currentTime : newCurrentTime;
        boolean isAppHidden = showLivePlayerDataState.isAppHidden;
        boolean isPlayerBuffering = (mask & 131072) != 0 ? showLivePlayerDataState.isPlayerBuffering : newIsPlayerBuffering;
        boolean isAgeDialogVisible = showLivePlayerDataState.isAgeDialogVisible;
        boolean isValidPasswordEntered = showLivePlayerDataState.isValidPasswordEntered;
        String enteredDigits = (mask & 1048576) != 0 ? showLivePlayerDataState.enteredDigits : newEnteredDigits;
        TvChannelShowLivePlayerErrorType playerErrorHandleStatus = showLivePlayerDataState.playerErrorHandleStatus;
        boolean shouldRestoreExoPlayerVideoScale = showLivePlayerDataState.shouldRestoreExoPlayerVideoScale;
        boolean showPlaybackErrorNotification = showLivePlayerDataState.showPlaybackErrorNotification;
        String playbackErrorMessage = showLivePlayerDataState.playbackErrorMessage;
        boolean toolBarVisibility = (mask & 0x2000000) != 0 ? showLivePlayerDataState.toolBarVisibility : newToolBarVisibility;
        boolean shouldRestoreFocus = (mask & 0x4000000) != 0 ? showLivePlayerDataState.shouldRestoreFocus : newShouldRestoreFocus;
        // These checks run on the merged values. A null argument whose bit is clear throws here,
        // before any object is built. The same null with its bit set is ignored. resources is
        // checked here too.
        Intrinsics.checkNotNullParameter(resources, "resources");
        Intrinsics.checkNotNullParameter(currentChannelData, "currentChannelData");
        Intrinsics.checkNotNullParameter(todayEpg, "todayEpg");
        Intrinsics.checkNotNullParameter(playerType2, "playerType");
        Intrinsics.checkNotNullParameter(screenSizeList, "screenSizeList");
        Intrinsics.checkNotNullParameter(tracksGroupList, "tracksGroupList");
        Intrinsics.checkNotNullParameter(enteredDigits, "enteredDigits");
        Intrinsics.checkNotNullParameter(playerErrorHandleStatus, "playerErrorHandleStatus");
        return new ShowLivePlayerDataState(resources, currentChannelData, currentShowData, showProgressState, scrollState, todayEpg, player, playerType2, isPlayerPlaying, screenSizeList, selectedScreenSizeIndex, tracksGroupList, selectedAudioTrackIndex, genreId, sortValue, currentTime, isAppHidden, isPlayerBuffering, isAgeDialogVisible, isValidPasswordEntered, enteredDigits, playerErrorHandleStatus, shouldRestoreExoPlayerVideoScale, showPlaybackErrorNotification, playbackErrorMessage, toolBarVisibility, shouldRestoreFocus);
    }

    /**
     * Builds a new UI model on each call and leaves this state unchanged. It drops what the screen
     * doesn't show: resources, the EPG list, the selected indices, genre, sort, the password flag
     * and the error status.
     */
    public final ShowLivePlayerUiState toUiState() {
        LivePlayerChannelData channelData = this.currentChannelData;
        int number = channelData.getNumber();
        String name = channelData.getName();
        // Example: number 5 and name "News" give "5. News"; a number of 0 or below gives just
        // "News".
        String channelAsString = number > 0 ? number + ". " + name : name;
        TvChannelShowPlayingDto showData = this.currentShowData;
        String currentProgramData;
        // Without show data, the current-program line gets a fixed Russian placeholder instead of
        // null, because the UI state requires a non-null value.
        if (showData == null) {
            currentProgramData = "Программа недоступна";
        } else {
            // The line joins the start time as formatted by TimeFormatter.formatTime, a space and
            // the program title.
            currentProgramData = AppLog.start(TimeFormatter.formatTime(showData.currentProgramStartTime), " ").append(showData.currentProgramTitle).toString();
        }
        // Unlike the current-program line, the next-program text stays null when there is no show
        // data.
        String nextProgramTitle = showData != null ? AppLog.start(TimeFormatter.formatTime(showData.futureProgramStartTime), " ").append(showData.futureProgramTitle).toString() : null;
        PlayerTimeBarDTO timeBar = this.showProgressState;
        // Both time texts and the progress fall back together when no time bar exists, so this
        // path always yields non-null time texts.
        String fromStartTime = timeBar != null ? TimeFormatter.formatSeconds(timeBar.getFromStartShowSec()) : "00:00";
        String toEndTime = timeBar != null ? TimeFormatter.formatSeconds(timeBar.getToEndShowSec()) : "00:00";
        long progress = timeBar != null ? timeBar.getShowProgressPermille() : 0L;
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        // A null scroll state stays null; otherwise toStateDto produces the display form.
        PlayerScrollStateDTO scrollTime = playerScrollDTO != null ? playerScrollDTO.toStateDto() : null;
        Iterable tracksGroup = this.tracksGroupList;
        // Kotlin uses the list size as the initial capacity when the iterable is a Collection, and
        // 10 otherwise.
        int collectionSizeOrDefault = CollectionsKt.collectionSizeOrDefault(tracksGroup, 10);
        ArrayList audioTracks = new ArrayList<>(collectionSizeOrDefault);
        Iterator iterator = tracksGroup.iterator();
        while (iterator.hasNext()) {
            Tracks.Group next = (Tracks.Group) iterator.next();
            // Only the first format of each group is read, so a group's name and language come
            // from its first track.
            Format format = next.getTrackFormat(0);
            Intrinsics.checkNotNullExpressionValue(format, "tracksGroup.getTrackFormat(0)");
            // In Media3 a group counts as selected when any of its tracks is selected.
            boolean isSelected = next.isSelected();
            // A missing label or language becomes an empty string, so PlayerAudioTrackDTO never
            // receives null. Example: label null and language "en" give name "" and language "en".
            String trackName = "";
            String language = format.language;
            if (language == null) {
                language = "";
            }
            String formatName = format.label;
            if (formatName != null) {
                trackName = formatName;
            }
            // The result has one entry per group, in the order of tracksGroupList.
            audioTracks.add(new PlayerAudioTrackDTO(trackName, language, isSelected));
        }
        // The conversion uses the device's default time zone. Example: 0 in a UTC zone is
        // midnight, which gives the text "00:00".
        LocalDateTime localDateTime = Instant.ofEpochSecond(this.currentTime).atZone(ZoneId.systemDefault()).toLocalDateTime();
        Intrinsics.checkNotNullExpressionValue(localDateTime, "ofEpochSecond(\n        e…)\n    ).toLocalDateTime()");
        // HH is the 24-hour field, so 13:05 stays "13:05" and never becomes "1:05".
        String currentTimeText = DateTimeFormatter.ofPattern("HH:mm").format(localDateTime);
        Intrinsics.checkNotNullExpressionValue(currentTimeText, "ofPattern(\n        patte…t(\n        temporal\n    )");
        // The progress is boxed because the UI field is a nullable Long, although this path never
        // passes null.
        Long timeBarProgress = progress;
        boolean toolBarVisibility = this.toolBarVisibility;
        boolean shouldRestoreFocus = this.shouldRestoreFocus;
        // The URL, the favourite flag and the archive flag come from the channel data rather than
        // from fields of this state.
        String showUrl = channelData.getUrl();
        PlayerController player = this.player;
        PlayerType playerType = this.playerType;
        boolean isPlayerPlaying = this.isPlayerPlaying;
        boolean isChannelFavourite = channelData.isFavourite();
        List screenSizeList = this.screenSizeList;
        boolean isAppHidden = this.isAppHidden;
        boolean isPlayerBuffering = this.isPlayerBuffering;
        boolean isAgeDialogVisible = this.isAgeDialogVisible;
        String enteredDigits = this.enteredDigits;
        boolean hasArchive = channelData.getHasArchive();
        boolean shouldRestoreExoPlayerVideoScale = this.shouldRestoreExoPlayerVideoScale;
        boolean showPlaybackErrorNotification = this.showPlaybackErrorNotification;
        String playbackErrorMessage = this.playbackErrorMessage;
        // The argument order must match the UI constructor exactly. Many neighbouring parameters
        // share a type (String, boolean), so a swap would still compile.
        return new ShowLivePlayerUiState(channelAsString, currentProgramData, showUrl, nextProgramTitle, fromStartTime, toEndTime, timeBarProgress, player, playerType, scrollTime, isPlayerPlaying, isChannelFavourite, audioTracks, screenSizeList, currentTimeText, isAppHidden, isPlayerBuffering, isAgeDialogVisible, enteredDigits, hasArchive, shouldRestoreExoPlayerVideoScale, showPlaybackErrorNotification, playbackErrorMessage, toolBarVisibility, shouldRestoreFocus);
    }

    /**
     * Compares all 27 fields. Reference fields go through Intrinsics.areEqual, which treats two
     * nulls as equal; enums and primitives use ==. A different currentTime alone is enough to make
     * two states unequal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ShowLivePlayerDataState)) {
            return false;
        }
        ShowLivePlayerDataState that = (ShowLivePlayerDataState) other;
        if (!Intrinsics.areEqual(this.resources, that.resources)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentChannelData, that.currentChannelData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentShowData, that.currentShowData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.showProgressState, that.showProgressState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.scrollState, that.scrollState)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.todayEpg, that.todayEpg)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.player, that.player)) {
            return false;
        }
        if (this.playerType != that.playerType) {
            return false;
        }
        if (this.isPlayerPlaying != that.isPlayerPlaying) {
            return false;
        }
        if (!Intrinsics.areEqual(this.screenSizeList, that.screenSizeList)) {
            return false;
        }
        if (this.selectedScreenSizeIndex != that.selectedScreenSizeIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tracksGroupList, that.tracksGroupList)) {
            return false;
        }
        if (this.selectedAudioTrackIndex != that.selectedAudioTrackIndex) {
            return false;
        }
        if (this.genreId != that.genreId) {
            return false;
        }
        if (this.sortValue != that.sortValue) {
            return false;
        }
        if (this.currentTime != that.currentTime) {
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
        if (this.isValidPasswordEntered != that.isValidPasswordEntered) {
            return false;
        }
        if (!Intrinsics.areEqual(this.enteredDigits, that.enteredDigits)) {
            return false;
        }
        if (this.playerErrorHandleStatus != that.playerErrorHandleStatus) {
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
     * Folds every field in declaration order into the running hash with a multiplier of 31, using
     * the same fields as equals. Nullable fields add 0 when null, and booleans add 1 or 0. The
     * three lists go through AppLog.mixList together with the running hash and 31.
     */
    @Override
    public final int hashCode() {
        // resources is read with no null branch, so hashing requires a non-null resources.
        int hashCode = this.resources.hashCode() * 31;
        int hashCode2 = (this.currentChannelData.hashCode() + hashCode) * 31;
        TvChannelShowPlayingDto tvChannelShowPlayingDto = this.currentShowData;
        int hashCode3 = (hashCode2 + (tvChannelShowPlayingDto == null ? 0 : tvChannelShowPlayingDto.hashCode())) * 31;
        PlayerTimeBarDTO playerTimeBarDTO = this.showProgressState;
        int hashCode4 = (hashCode3 + (playerTimeBarDTO == null ? 0 : playerTimeBarDTO.hashCode())) * 31;
        PlayerScrollDTO playerScrollDTO = this.scrollState;
        int hashCode5 = (hashCode4 + (playerScrollDTO == null ? 0 : playerScrollDTO.hashCode())) * 31;
        int hashCode6 = AppLog.mixList(this.todayEpg, hashCode5, 31);
        PlayerController playerController = this.player;
        int hashCode7 = (hashCode6 + (playerController == null ? 0 : playerController.hashCode())) * 31;
        int hashCode8 = (this.playerType.hashCode() + hashCode7) * 31;
        int hashCode9 = (hashCode8 + (this.isPlayerPlaying ? 1 : 0)) * 31;
        int hashCode10 = AppLog.mixList(this.screenSizeList, hashCode9, 31);
        int hashCode11 = (hashCode10 + Integer.hashCode(this.selectedScreenSizeIndex)) * 31;
        int hashCode12 = AppLog.mixList(this.tracksGroupList, hashCode11, 31);
        int hashCode13 = (hashCode12 + Integer.hashCode(this.selectedAudioTrackIndex)) * 31;
        int hashCode14 = (hashCode13 + Integer.hashCode(this.genreId)) * 31;
        int hashCode15 = (hashCode14 + Integer.hashCode(this.sortValue)) * 31;
        int hashCode16 = (hashCode15 + Long.hashCode(this.currentTime)) * 31;
        int hashCode17 = (hashCode16 + (this.isAppHidden ? 1 : 0)) * 31;
        int hashCode18 = (hashCode17 + (this.isPlayerBuffering ? 1 : 0)) * 31;
        int hashCode19 = (hashCode18 + (this.isAgeDialogVisible ? 1 : 0)) * 31;
        int hashCode20 = (hashCode19 + (this.isValidPasswordEntered ? 1 : 0)) * 31;
        int hashCode21 = (hashCode20 + this.enteredDigits.hashCode()) * 31;
        int hashCode22 = (this.playerErrorHandleStatus.hashCode() + hashCode21) * 31;
        int hashCode23 = (hashCode22 + (this.shouldRestoreExoPlayerVideoScale ? 1 : 0)) * 31;
        int hashCode24 = (hashCode23 + (this.showPlaybackErrorNotification ? 1 : 0)) * 31;
        String str2 = this.playbackErrorMessage;
        int hashCode25 = (hashCode24 + (str2 != null ? str2.hashCode() : 0)) * 31;
        int hashCode26 = (hashCode25 + (this.toolBarVisibility ? 1 : 0)) * 31;
        return hashCode26 + (this.shouldRestoreFocus ? 1 : 0);
    }

    /**
     * The printed prefix is TvChannelShowLivePlayer_Data_StateModel rather than the class name,
     * which matters when searching logs. Every field is printed, resources included.
     */
    @Override
    public final String toString() {
        return "TvChannelShowLivePlayer_Data_StateModel(resources=" + resources + ", currentChannelData=" + currentChannelData + ", currentShowData=" + currentShowData + ", showProgressState=" + showProgressState + ", scrollState=" + scrollState + ", todayEpg=" + todayEpg + ", player=" + player + ", playerType=" + playerType + ", isPlayerPlaying=" + isPlayerPlaying + ", screenSizeList=" + screenSizeList + ", selectedScreenSizeIndex=" + selectedScreenSizeIndex + ", tracksGroupList=" + tracksGroupList + ", selectedAudioTrackIndex=" + selectedAudioTrackIndex + ", genreId=" + genreId + ", sortValue=" + sortValue + ", currentTime=" + currentTime + ", isAppHidden=" + isAppHidden + ", isPlayerBuffering=" + isPlayerBuffering + ", isAgeDialogVisible=" + isAgeDialogVisible + ", isValidPasswordEntered=" + isValidPasswordEntered + ", enteredDigits=" + enteredDigits + ", playerErrorHandleStatus=" + playerErrorHandleStatus + ", shouldRestoreExoPlayerVideoScale=" + shouldRestoreExoPlayerVideoScale + ", showPlaybackErrorNotification=" + showPlaybackErrorNotification + ", playbackErrorMessage=" + playbackErrorMessage + ", toolBarVisibility=" + toolBarVisibility + ", shouldRestoreFocus=" + shouldRestoreFocus + ")";
    }
}
