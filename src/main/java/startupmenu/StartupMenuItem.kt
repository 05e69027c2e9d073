package startupmenu

/** An item of the new UI's rail (the TV screen's helpers import it under this name). */
typealias StartupMenuItem = com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem
