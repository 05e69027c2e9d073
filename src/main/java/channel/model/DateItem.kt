package channel.model

/**
 * One date row of the TV guide: its label ("Понедельник - 12.05") and whether it is the chosen
 * date.
 */
data class DateItem(
    val name: String,
    val isSelected: Boolean
) {
    val label: String get() = name
    val isCurrent: Boolean get() = isSelected
}
