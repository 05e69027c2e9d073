/*
 * Closes the sort options list: hides the grid, shows the sort type button again and moves focus
 * to the button that opens the list, so focus doesn't stay on the hidden grid.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.leanback.widget.VerticalGridView

class SortingOptionsHideCallback(
    private val sortOptionGridList: VerticalGridView,
    private val sortTypeButton: AppCompatButton,
    private val gridListOpenButton: AppCompatButton
) : () -> Unit {
    override fun invoke() {
        sortOptionGridList.visibility = View.GONE
        sortTypeButton.visibility = View.VISIBLE
        gridListOpenButton.requestFocus()
    }
}
