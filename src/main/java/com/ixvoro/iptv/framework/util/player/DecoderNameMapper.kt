package com.ixvoro.iptv.framework.util.player

import r1.n_2

/** Маппер [n_2] → имя декодера. */
internal object DecoderNameMapper : (n_2) -> String {
    /**
     * Returns field a alone, without the /HW or /SW suffix.
     */
    override fun invoke(info: n_2): String = info.a
}
