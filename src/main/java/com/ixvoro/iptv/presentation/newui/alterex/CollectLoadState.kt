package com.ixvoro.iptv.presentation.newui.alterex

/** Первый сборщик [NewUiAlterexFragment.observeState]. */
internal suspend fun collectLoadState(fragment: NewUiAlterexFragment) = fragment.vm.loadState.collect(StateCollector(fragment, 0))
