package input

import android.view.KeyEvent
import startup.KeyHandler

/**
 * A screen that takes the keys the activity did not deliver to a view (MainActivity hands them to
 * the fragment in its container as a [KeyHandler]).
 */
interface KeyListener : KeyHandler {
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean

    override fun onKey(keyCode: Int, event: KeyEvent): Boolean = onKeyDown(keyCode, event)
}
