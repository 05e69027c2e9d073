package app.tvplayer

import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowLivePlayerFragment
import kotlinx.coroutines.flow.FlowCollector
import liveplayer.ShowLivePlayerUiState

/**
 * Applies the live player's UI state to its player view. Mode 1 (from onViewCreated) writes the
 * channel line, the programmes, the times, the progress and the favourite mark; mode 0 (from
 * onResume) the toolbar visibility and the digits being typed.
 */
class LivePlayerStateCollector(
    private val fragment: TvChannelShowLivePlayerFragment,
    private val mode: Int
) : FlowCollector<ShowLivePlayerUiState> {

    override suspend fun emit(value: ShowLivePlayerUiState) {
        val view = fragment.iptvPlayerView
        when (mode) {
            0 -> {
                view.setToolbarVisibility(value.toolBarVisibility)
                if (value.enteredDigits.isNotEmpty()) {
                    view.setChannelTitle(value.enteredDigits)
                } else {
                    view.setChannelTitle(value.channelInfo)
                }
            }
            else -> {
                if (value.enteredDigits.isEmpty()) view.setChannelTitle(value.channelInfo)
                view.setShowTitle(value.currentProgramTittle)
                view.setNextShowTitle(value.nextProgramTittle)
                view.setTimeLabels(value.fromStartShowTime, value.toEndShowTime)
                view.setProgress(value.timeBarProgress ?: 0L)
                view.setCurrentTime(value.currentTime)
                view.setFavourite(value.isChannelFavourite)
                view.setLoadingVisibility(value.isPlayerBuffering)
            }
        }
    }
}
