package focus

/**
 * Told when the item at an adapter position gains or loses focus.
 */
fun interface FocusCallback {
    fun onFocusChanged(position: Int, hasFocus: Boolean)
}
