package alterex.player.state

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerTimeBarDTO
import com.ixvoro.iptv.framework.util.player.PlayerType
import player.PlayerScrollDTO
import playback.PlayerController

/** Copy with named changes, for the movie player view model's state updates. */
fun AlterexMoviePlayerDataStateModel.copy(
    player: PlayerController? = this.player,
    playerType: PlayerType = this.playerType,
    isPlayerPlaying: Boolean = this.isPlayerPlaying,
    showProgressState: PlayerTimeBarDTO = this.showProgressState,
    toolBarVisibility: Boolean = this.toolBarVisibility,
    scrollState: PlayerScrollDTO? = this.scrollState,
    movie: AlterexShowDTO_Num1? = this.movie,
    showUrl: String = this.showUrl,
    isFavourite: Boolean = this.isFavourite,
    isShowExitDialog: Boolean = this.isShowExitDialog,
): AlterexMoviePlayerDataStateModel = AlterexMoviePlayerDataStateModel(
    player, playerType, isPlayerPlaying, screenSizeList, selectedScreenSizeIndex, tracksGroupList,
    selectedAudioTrackIndex, showProgressState, toolBarVisibility, scrollState, movie, showUrl,
    isFavourite, isShowExitDialog, shouldRestoreExoPlayerVideoScale
)
