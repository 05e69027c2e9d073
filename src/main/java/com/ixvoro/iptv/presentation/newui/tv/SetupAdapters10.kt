/*
 * Returns the fragment's sort button, read anew on each call.
 */
package com.ixvoro.iptv.presentation.newui.tv

import android.view.View

internal class SetupAdapters10(private val fragment: NewUiTvFragment
):() -> View {
    override fun invoke(): View = fragment.sortButton
}
