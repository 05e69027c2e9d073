package events

/**
 * Moves between the TV guide's dates and programmes.
 */
sealed class GridNavigationEvent : ArchiveEvent {
    data object NextDate : GridNavigationEvent()
    data object PreviousDate : GridNavigationEvent()
    data object NextProgram : GridNavigationEvent()
    data object PreviousProgram : GridNavigationEvent()
    data object EpgHistory : GridNavigationEvent()
    data object Reset : GridNavigationEvent()
}
