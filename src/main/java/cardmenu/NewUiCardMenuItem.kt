package cardmenu

import com.ixvoro.iptv.presentation.newui.common.NewUiCardMenu

/** One row of the card menu. */
data class NewUiCardMenuItem(val action: NewUiCardMenu.Action)
