package screen

/**
 * What the details screen of a film shows; time is the duration in minutes.
 */
data class VodDetailsArgs(
    val title: String?,
    val age: String?,
    val time: Int?,
    val year: Int?,
    val actors: String?,
    val genre: String?,
    val country: String?,
    val director: String?,
    val description: String?,
    val poster: String?,
)
