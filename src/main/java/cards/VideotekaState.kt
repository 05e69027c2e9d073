package cards

/**
 * The list a touch catalogue shows: [queryKey] names it (source, genre and sort), [inProgress] is
 * true while its first page is loading.
 */
data class VideotekaState(
    val queryKey: String,
    val inProgress: Boolean = false,
)
