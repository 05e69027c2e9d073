/*
 * Supplies c_2.m of the player view's context times 1000, multiplied as a Long so the product is a
 * Long.
 */
package com.ixvoro.iptv.presentation.mobile

import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView
import kotlin.jvm.internal.Lambda

internal class PlayerGestureControllerAttachController2(
    private val view: IPTVPlayerView,
) : Lambda<Long>(0), () -> Long {
    override fun invoke(): Long {
        return com.bumptech.glide.c_2.m(view.context) * 1000L
    }
}
