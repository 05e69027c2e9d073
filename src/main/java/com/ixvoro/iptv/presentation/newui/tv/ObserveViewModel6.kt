/*
 * Feeds loadingFlow into a NewUiTvCollector built with 5; it never returns normally.
 */
package com.ixvoro.iptv.presentation.newui.tv

import tvui.NewUiTvCollector

internal suspend fun observeViewModel6(fragment: NewUiTvFragment): Nothing = fragment.getViewModel().loadingFlow.collect(NewUiTvCollector(fragment, 5))
