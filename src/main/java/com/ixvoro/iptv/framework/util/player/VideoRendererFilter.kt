package com.ixvoro.iptv.framework.util.player

import a2.i_2
import i1.h_2

/** Отбирает из общего списка рендереров [h_2] рендереры типа [i_2]. */
internal object VideoRendererFilter : (h_2) -> Boolean {
    /**
     * An instance check, so subclasses of i_2 also pass.
     */
    override fun invoke(renderer: h_2): Boolean = renderer is i_2
}
