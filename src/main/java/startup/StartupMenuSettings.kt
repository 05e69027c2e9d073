package startup

import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType

/** The menu sections offered: every item type that is enabled. */
object StartupMenuSettings {
    @JvmStatic
    val items: List<StartupMenuItemType>
        get() = StartupMenuItemType.values().filter { it.isEnabled }
}
