/*
 * Handles a tap on a show in the EPG list. It first checks that the list belongs to the channel in
 * focus. FocusStep then picks one of three outcomes from the show and the focus state: open the
 * archive for that show, reselect the channel, or only log. Opening the archive needs a non-empty
 * archive URL, and a locked channel goes through the fragment's password dialog first.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import logging.AppLogger
import z8.FocusStep

/**
 * Ссылка на функцию MobileNewUiTvFragment$setupLists$7: касание передачи в ленте EPG.
 */
internal class MobileNewUiTvFragmentSetupLists7(private val fragment: MobileNewUiTvFragment) : Function1<TvShowDTO, Unit> {
    override fun invoke(show: TvShowDTO) {
        // With no selected channel there is nothing to act on, so the tap is dropped without
        // logging.
        val selected = fragment.viewModel.selectedChannelState.value ?: return
        // Касание учитывается только для ленты канала, который сейчас в фокусе.
        val focus = fragment.viewModel.focusState.value
        if (focus == null || selected.details.id != focus.channelId) {
            AppLogger.log("MobileNewUiTv: передача «${show.nm}» — из ленты другого канала, касание пропущено")
            return
        }
        when (FocusStep.resolve(show, focus.state)) {
            FocusStep.OPEN_TELEGRAPH -> {
                // A null archive and an empty URL both fall through to the logging branch below.
                val archiveUrl = selected.details.archive?.url
                if (!archiveUrl.isNullOrEmpty()) {
                    // Закрытый канал открывается только после ввода пароля.
                    if (ChannelLock.isLocked(selected.details, (fragment.authData as AuthDataStore).parentalSettings())) {
                        fragment.showPasswordDialog(MobileNewUiTvFragmentOnEpgProgramOk1(fragment, selected, show))
                    } else {
                        fragment.viewModel.prepareArchivePlayback()
                        fragment.openArchive(selected, show)
                    }
                } else {
                    AppLogger.log("MobileNewUiTv: у канала ${selected.details.id} нет адреса архива — переход отменён")
                }
            }
            FocusStep.OPEN_ARCHIVE -> fragment.onChannelSelected(selected)
            FocusStep.LOG_SKIP -> {
                AppLogger.log("MobileNewUiTv: касание прошедшей передачи без архива — потреблено")
            }
        }
    }
}
