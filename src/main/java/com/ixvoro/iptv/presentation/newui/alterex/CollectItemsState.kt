package com.ixvoro.iptv.presentation.newui.alterex

/** Четвёртый сборщик [NewUiAlterexFragment.observeState]. */
internal suspend fun collectItemsState(fragment: NewUiAlterexFragment) = fragment.vm.itemsState.collect(StateCollector(fragment, 3))
