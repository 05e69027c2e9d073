package com.ixvoro.iptv.presentation.newui.tv

import tvdata.PrefetchTarget

/** Отбирает цели, чей ключ совпадает с ключом записи. */
internal class PrefetchKeyMatcher(private val entry: Map.Entry<String, *>) :
    Function1<PrefetchTarget, Boolean> {
    /**
     * Keys are compared as plain string equality.
     */
    override fun invoke(target: PrefetchTarget): Boolean =
        target.key == entry.key
}
