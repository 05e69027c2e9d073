package com.ixvoro.iptv.presentation.adapters.alterex.sort

import com.ixvoro.iptv.framework.data.enums.SortByType

/** Maps a [SortByType] to its `t` value. */
internal object AlterexSortLabelSelector : (SortByType) -> Any? {
    /**
     * Declared as Any?, so callers get no static type for the value.
     */
    override fun invoke(type: SortByType): Any? = type.label
}
