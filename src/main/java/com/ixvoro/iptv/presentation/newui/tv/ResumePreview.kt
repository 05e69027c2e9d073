/*
 * Refreshes the channel list and unpauses the preview gate. It then restarts the preview only if
 * an external resume was pending and the selected channel still matches the saved preview. A
 * blocked refresh instead stores its gate in pendingResume and restarts nothing.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelDetails
import cache.ChannelMemoryCache
import java.util.concurrent.CancellationException
import sync.SyncBlocked
import sync.SyncResults
import uistate.ChannelPreviewState

/**reanuda la reproducción del canal en vista previa*/
internal suspend fun resumePreview(viewModel: NewUiTvViewModel) {
    val refreshOutcome = try {
        viewModel.channelListRefresher.refresh(
            "NewUiTvViewModel"
        )//refresca los canales antes de reanudar
    } catch (ce: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; any other error counts as FAILED.
        throw ce
    } catch (e: Exception) {
        SyncResults.FAILED
    }

    viewModel.previewResumeGate.paused = false
    val hadPendingExternalResume = viewModel.previewResumeGate.pendingExternalResume
    (refreshOutcome as? SyncBlocked)?.let { blocked ->
        viewModel.pendingResume.value = blocked.gate
        return
    }

    if (!hadPendingExternalResume) return

    val savedPreview = viewModel.previewState.value as? ChannelPreviewState ?: return
    val selectedChannel = viewModel.selectedChannel.value?.takeIf { it.details.id == savedPreview.channelId }
        ?: return
    val chosenChannel = if (refreshOutcome == SyncResults.UPDATED) {
        // After an UPDATED refresh, uses the cached channel data but keeps the selected channel's
        // local state; falls back to the current channel if the id or the cache entry is missing.
        selectedChannel.details.id
            ?.let { id -> ChannelMemoryCache.get(id) }
            ?.let { updated ->
                selectedChannel.copy(
                    details = ChannelDetails.withLocalState(updated, selectedChannel.details.localState)
                )
            }
            ?: selectedChannel
    } else {
        selectedChannel
    }

    viewModel.selectedChannel.value = chosenChannel
    viewModel.startPreview(chosenChannel)
}
