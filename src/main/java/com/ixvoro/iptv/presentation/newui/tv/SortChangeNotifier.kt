/*
 * Asks the sort adapter to rebind the items at the old and new positions, two notifications per
 * call.
 */
package com.ixvoro.iptv.presentation.newui.tv

internal class SortChangeNotifier(
    private val adapter: NewUiTvSortAdapter,
    private val oldPosition: Int,
    private val newPosition: Int,
) :
    Function0<Unit> {
    override fun invoke() {
        adapter.notifyItemChanged(oldPosition)
        adapter.notifyItemChanged(newPosition)
    }
}
