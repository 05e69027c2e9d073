/*
 * Forwards a chosen sort type to the fragment's view model as a SortChangeEvent.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import app.events.SortChangeEvent
import com.ixvoro.iptv.framework.data.enums.SortByType

class SortingOptionsSelectCallback(
    private val fragment: AlterexShowSelectFragment
) : (SortByType) -> Unit {
    override fun invoke(sortBy: SortByType) {
        fragment.getViewModel().onEvent(SortChangeEvent(sortBy))
    }
}
