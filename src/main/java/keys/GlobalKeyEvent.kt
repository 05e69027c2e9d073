package keys

/** MainActivity's global key events (the TV screen's helpers import them from here). */
typealias GlobalKeyEvent = event.GlobalKeyEvent
