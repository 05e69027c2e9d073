package cards

/** The list the phone catalogue shows ([queryKey]) and whether its first page is still loading. */
data class VideotekaState(
    val queryKey: String,
    val inProgress: Boolean = false,
)
