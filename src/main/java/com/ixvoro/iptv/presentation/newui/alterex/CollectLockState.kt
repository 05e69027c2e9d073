package com.ixvoro.iptv.presentation.newui.alterex

/** Второй сборщик [NewUiAlterexFragment.observeState]. */
internal suspend fun collectLockState(fragment: NewUiAlterexFragment) = fragment.vm.lockState.collect(StateCollector(fragment, 1))
