package tvscreen

import model.ChannelItem

/** The touch TV screen's choice for a new channel set: keep the selection, or clear it. */
enum class SelectionMarker { KEEP, CLEAR }

/** Open [channel] (the first of the set). */
data class SelectionOpen(val channel: ChannelItem)

/** The channel named by the route is in the set: select it. */
object SelectionRestore
