package screens

/** Marks a screen of the new UI (the app's second look for TV). */
interface NewUiScreen
