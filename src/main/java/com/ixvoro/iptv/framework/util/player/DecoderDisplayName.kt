package com.ixvoro.iptv.framework.util.player

import r1.n_2

/** Формат описания декодера: `"<name>/HW"` или `"<name>/SW"`. */
internal object DecoderDisplayName : (n_2) -> String {
    override fun invoke(info: n_2): String = buildString {
        append(info.a)
        // E.g. name "foo" with g false gives "foo/SW".
        append(if (info.g) "/HW" else "/SW")
    }
}
