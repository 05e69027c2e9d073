package tvscreen

/**
 * What the TV screen's main area shows: the channel list with the preview, its info and EPG of
 * channel [ListA.channelId], or the rows by tag while nothing is previewed.
 */
sealed class PanelMode {
    data class ListA(val channelId: Int) : PanelMode()

    object RowsMode : PanelMode()
}

/** A pending focus/selection wish of the TV screen, applied when its list is ready. */
interface StateListener
