package b9

/** A row of the catalogue's sort panel: [index] is the ordinal of its SortByType, [title] its label. */
data class SortItem(
    val index: Int,
    val title: String,
)
