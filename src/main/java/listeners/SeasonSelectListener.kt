package listeners

/**
 * The host of the season choice dialog; the dialog takes its activity as this listener.
 */
interface SeasonSelectListener
