package items

/** A genre chip of the catalogue's categories bar: [id] is the genre id (0 = all), [name] its title. */
data class CategoryChip(
    val id: Int,
    val name: String,
)
