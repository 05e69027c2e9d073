package paging

/**
 * Asks for the next page of a grid: [onLoadMore] gets the position that reached the end zone.
 * [armed] is the one-shot latch the grid clears when it fires and sets again outside the zone.
 */
class PagingTrigger(val onLoadMore: (Int) -> Unit) {
    var armed: Boolean = true
}
