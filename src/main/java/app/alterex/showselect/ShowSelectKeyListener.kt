package app.alterex.showselect

import android.view.KeyEvent
import android.view.View
import app.events.GridNavigationEvent
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment

/**
 * Keys of the video library screen. Kind 0: the grid itself (up/down reported to the view
 * model); kind 1: the sort buttons above the list and kind 2: the last of them (down goes to the
 * list, and right stops at the last button); kind 3: the side menu buttons (right closes the menu
 * and goes back to the list).
 */
class ShowSelectKeyListener(
    private val fragment: AlterexShowSelectFragment,
    private val kind: Int
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        return when (kind) {
            0 -> {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> fragment.getViewModel().onEvent(GridNavigationEvent.DpadDown)
                    KeyEvent.KEYCODE_DPAD_UP -> fragment.getViewModel().onEvent(GridNavigationEvent.DpadUp)
                }
                false
            }
            1, 2 -> when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    fragment.verticalGridViewMovies.requestFocus()
                    true
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> kind == 2
                else -> false
            }
            else -> when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BACK -> {
                    fragment.closeSideMenu()
                    fragment.verticalGridViewMovies.requestFocus()
                    true
                }
                else -> false
            }
        }
    }
}
