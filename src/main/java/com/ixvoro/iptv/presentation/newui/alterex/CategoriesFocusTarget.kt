/*
 * Returns the categories bar as the focus target while it is focusable, and the sort button
 * otherwise.
 */
package com.ixvoro.iptv.presentation.newui.alterex

import android.view.View

class CategoriesFocusTarget(private val fragment: NewUiAlterexFragment) : () -> View {
    override fun invoke() = if (fragment.categoriesBar.isFocusable)
        fragment.categoriesBar as android.view.View
    else
        fragment.sortButton as android.view.View
}
