package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import android.view.View
import app.events.SortChangeEvent
import com.ixvoro.iptv.framework.data.enums.SortByType

/**
 * A sort button above the list: sorts the list by its type.
 */
class SortButtonClickListener(
    private val fragment: AlterexShowSelectFragment,
    private val sortBy: SortByType
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.getViewModel().onEvent(SortChangeEvent(sortBy))
    }
}
