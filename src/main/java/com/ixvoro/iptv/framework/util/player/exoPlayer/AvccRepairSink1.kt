/*
 * A function object returning AppLogDispatcher.getInstance for the owning player's context.
 */
package com.ixvoro.iptv.framework.util.player.exoPlayer

import com.ixvoro.iptv.framework.util.logging.AppLogDispatcher

internal class AvccRepairSink1(val owner: ExoPlayerImpl) : () -> Any? {
    override fun invoke(): Any? = AppLogDispatcher.getInstance(owner.context)
}
