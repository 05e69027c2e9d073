/*
 * Back-press handler for the block screen that forwards to onBlockScreenBack only when
 * fragment.k() returns a MainActivity; otherwise it does nothing.
 */
package com.ixvoro.iptv.presentation.fragments.blockscreen

import androidx.activity.l_2
import com.ixvoro.iptv.presentation.activities.MainActivity

internal class BlockScreenBackCallback(private val fragment: BlockScreenFragment) : (l_2) -> Unit {
    override fun invoke(callback: l_2) {
        (fragment.k() as? MainActivity)?.onBlockScreenBack()
    }
}
