package event

/**
 * An event of a dialog shown over a screen, handed to the screen's dialog event handler.
 */
interface DialogEvent
