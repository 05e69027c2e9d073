package controller

/**
 * The on-screen player controls: whether they have focus, whether they hide by themselves, and
 * redrawing / showing them (the default kind of FocusChangeDispatcher).
 */
interface PlayerController {
    var focused: Boolean
    var autoHide: Boolean
    fun refresh()
    fun showControls(show: Boolean)
}
