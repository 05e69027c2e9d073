package cards

/** A film card of the phone catalogue: [queryKey] names the list (source, genre, sort) it came with. */
data class GridCard(
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val rating: Double,
    val queryKey: String?,
)
