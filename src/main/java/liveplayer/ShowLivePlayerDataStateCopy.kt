@file:JvmName("ShowLivePlayerDataStateCopy")

package liveplayer

import channel.model.LivePlayerChannelData
import channel.model.TvChannelShowPlayingDto
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.util.player.PlayerType
import playback.PlayerController

/**
 * The state with the named fields replaced and the others kept (the data-class copy of the Java
 * state, for its Kotlin callers).
 */
fun ShowLivePlayerDataState.copy(
    currentChannelData: LivePlayerChannelData = this.currentChannelData,
    currentShowData: TvChannelShowPlayingDto? = this.currentShowData,
    showProgressState: PlayerTimeBarDTO? = this.showProgressState,
    todayEpg: List<*> = this.todayEpg,
    player: PlayerController? = this.player,
    playerType: PlayerType = this.playerType,
    isPlayerPlaying: Boolean = this.isPlayerPlaying,
    currentTime: Long = this.currentTime,
    isPlayerBuffering: Boolean = this.isPlayerBuffering,
    enteredDigits: String = this.enteredDigits,
    toolBarVisibility: Boolean = this.toolBarVisibility,
    shouldRestoreFocus: Boolean = this.shouldRestoreFocus,
): ShowLivePlayerDataState = ShowLivePlayerDataState(
    resources, currentChannelData, currentShowData, showProgressState, scrollState, todayEpg, player,
    playerType, isPlayerPlaying, screenSizeList, selectedScreenSizeIndex, tracksGroupList,
    selectedAudioTrackIndex, genreId, sortValue, currentTime, isAppHidden, isPlayerBuffering,
    isAgeDialogVisible, isValidPasswordEntered, enteredDigits, playerErrorHandleStatus,
    shouldRestoreExoPlayerVideoScale, showPlaybackErrorNotification, playbackErrorMessage,
    toolBarVisibility, shouldRestoreFocus
)
