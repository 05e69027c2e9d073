package input

/**
 * A host that receives the remote's key events and hands them on to its screens.
 */
interface KeyEventListener
