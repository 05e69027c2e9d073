package event

/** Back pressed while a screen holds the global key handler. */
object GlobalKeyEventBack : GlobalKeyEvent()

/** A key that types a character (a letter, a digit, a sign): [text] is what it types. */
data class GlobalKeyEventPress(val text: CharSequence) : GlobalKeyEvent()

/** A key let go. */
object GlobalKeyEventRelease : GlobalKeyEvent()
