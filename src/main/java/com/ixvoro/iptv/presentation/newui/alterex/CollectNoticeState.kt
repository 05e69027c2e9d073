package com.ixvoro.iptv.presentation.newui.alterex

/** Третий сборщик [NewUiAlterexFragment.observeState]. */
internal suspend fun collectNoticeState(fragment: NewUiAlterexFragment) = fragment.vm.noticeState.collect(StateCollector(fragment, 2))
