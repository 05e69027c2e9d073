/*
 * Feeds nowPlayingEpgFlow into a NewUiTvCollector built with 7; it never returns normally.
 */
package com.ixvoro.iptv.presentation.newui.tv

import tvui.NewUiTvCollector

internal suspend fun observeViewModel8(fragment: NewUiTvFragment): Nothing = fragment.getViewModel().nowPlayingEpgFlow.collect(NewUiTvCollector(fragment, 7))
