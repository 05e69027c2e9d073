package com.ixvoro.iptv.presentation.viewmodels.tv.select_show.live

import callbacks.ExitCallback

/**
 * Clears [HoldState.release] if the owner's stamp still equals [token].
 */
internal class HoldStepCallback(
    private val owner: HoldState,
    private val token: Long,
) : ExitCallback {
    override fun invoke(): Any {
        // If the stamp changed since token was taken, release is left as is.
        if (owner.stamp == token) owner.release = null
        return Unit
    }
}
