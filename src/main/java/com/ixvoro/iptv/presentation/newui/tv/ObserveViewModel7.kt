/*
 * Feeds selectedChannelFlow into a NewUiTvCollector built with 6; it never returns normally.
 */
package com.ixvoro.iptv.presentation.newui.tv

import tvui.NewUiTvCollector

internal suspend fun observeViewModel7(fragment: NewUiTvFragment): Nothing = fragment.getViewModel().selectedChannelFlow.collect(NewUiTvCollector(fragment, 6))
