package tvscreen

/**
 * What the TV screen's main area shows: the channel list with the preview, its info and EPG of
 * channel [ListA.channelId]; the rows by tag; or the list alone while nothing is previewed.
 */
sealed class PanelMode {
    data class ListA(val channelId: Int) : PanelMode()

    object RowsMode : PanelMode()

    object ListOnly : PanelMode()
}

/** A pending focus/selection wish of the TV screen, applied when its list is ready. */
interface StateListener
