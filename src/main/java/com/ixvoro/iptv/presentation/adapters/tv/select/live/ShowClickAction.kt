/*
 * Calling this with no arguments calls onShowClick on the given adapter with the captured archive
 * program.
 */
package com.ixvoro.iptv.presentation.adapters.tv.select.live

import c7.ChannelListAdapter
import h5.ArchiveProgram

internal class ShowClickAction(
    private val adapterHolder: ChannelListAdapter,
    private val show: ArchiveProgram
) : () -> Unit {
    override fun invoke() { adapterHolder.onShowClick(show) }
}
