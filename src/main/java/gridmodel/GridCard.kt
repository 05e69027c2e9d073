package gridmodel

/** A poster card of a catalogue grid: [order] is its place in the list the grid shows. */
data class GridCard(
    val id: String,
    val title: String,
    val rating: Double,
    val posterUrl: String?,
    val order: Int,
)
