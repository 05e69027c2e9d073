/*
 * Captures one archive program and forwards it to onKeyAction each time this is called with no
 * arguments.
 */
package com.ixvoro.iptv.presentation.adapters.tv.select.live

import h5.ArchiveProgram

internal class ShowKeyAction(
    private val onKeyAction: (ArchiveProgram) -> Unit,
    private val show: ArchiveProgram
) : () -> Unit {
    override fun invoke() { onKeyAction(show) }
}
