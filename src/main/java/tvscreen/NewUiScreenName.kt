package tvscreen

/** The new UI's screen marker under the name the touch screens import. */
typealias NewUiScreen = screens.NewUiScreen
