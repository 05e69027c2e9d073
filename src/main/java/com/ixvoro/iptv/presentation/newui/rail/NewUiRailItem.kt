package com.ixvoro.iptv.presentation.newui.rail

import androidx.annotation.StringRes
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType

/** One row of the rail: the section it opens, its title and the block (top or bottom) it sits in. */
data class NewUiRailItem(
    val type: StartupMenuItemType,
    @StringRes val titleRes: Int,
    val block: Block,
) {
    enum class Block {
        MAIN,
        BOTTOM
    }
}
