package models

// MainActivity's global key events under the names the new UI's archive screen imports.
typealias GlobalKeyEvent = event.GlobalKeyEvent
typealias GlobalKeyEventBack = event.GlobalKeyEventBack
typealias GlobalKeyEventPress = event.GlobalKeyEventPress
typealias GlobalKeyEventRelease = event.GlobalKeyEventRelease
