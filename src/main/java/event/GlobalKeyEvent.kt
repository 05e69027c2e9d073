package event

/**
 * A remote key MainActivity hands to the screen that installed its global key handler.
 */
sealed class GlobalKeyEvent

/** A digit key, 0 to 9. */
data class DigitKeyEvent(val digit: Int) : GlobalKeyEvent()

/** DPAD or channel up/down outside the TV screens: whatever plays on a channel is to stop. */
object StopOnChannelEvent : GlobalKeyEvent()
