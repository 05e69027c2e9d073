package keys

/** A screen that claims MainActivity's global keys (digits, typed text) while it is shown. */
interface KeyRouting
