/*
 * Passes the held context to SwDecoderFactory.create and returns its Boolean each time invoke is
 * called.
 */
package com.ixvoro.iptv.framework.util.player

import android.content.Context
import com.ixvoro.iptv.framework.util.player.swdecode.SwDecoderFactory

/**
 * Решает по [SwDecoderFactory], добавлять ли программный видеорендерер.
 */
internal class SwVideoRendererProvider(
    private val context: Context,
) : () -> Boolean {

    override fun invoke(): Boolean = SwDecoderFactory.create(
        context,
    )
}
