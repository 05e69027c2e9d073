/*
 * Feeds previewPhaseFlow into a NewUiTvCollector built with 8; it never returns normally.
 */
package com.ixvoro.iptv.presentation.newui.tv

import tvui.NewUiTvCollector

internal suspend fun observeViewModel9(fragment: NewUiTvFragment): Nothing = fragment.getViewModel().previewPhaseFlow.collect(NewUiTvCollector(fragment, 8))
