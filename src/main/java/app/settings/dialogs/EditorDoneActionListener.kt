/*
 * Each listener holds a fragment, a button and a kind fixed at construction; onEditorAction checks
 * the action, then uses the fragment's context and window token to dismiss the keyboard before
 * focusing the button.
 */
package app.settings.dialogs

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment

// On IME-done or Enter-down, hides the soft keyboard and moves focus to the button.
// Both kinds behave the same; they differ only in which dialog owns the listener.
internal class EditorDoneActionListener : TextView.OnEditorActionListener {

    /**
     * Only 0 skips the PasswordDialog cast, and for other kinds that cast runs on every call, even
     * for actions that do not complete editing.
     */
    private val kind: Int
    /**
     * Receives focus once the keyboard has been hidden.
     */
    private val button: Button
    private val fragment: DialogFragment

    constructor(fragment: DialogFragment, button: Button, kind: Int) {
        this.kind = kind
        this.button = button
        this.fragment = fragment
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                // Kind 0 serves any dialog fragment, and any other kind a PasswordDialog. A
                // mismatch throws ClassCastException.
                val self = fragment
                // The event is null unless an Enter key raised the action, so then only actionId
                // decides; Enter counts only on ACTION_DOWN, so the matching ACTION_UP returns
                // false.
                return if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                ) {
                    val context = self.requireContext()
                    val service = context.getSystemService("input_method") as InputMethodManager
                    val view = self.view
                    // A fragment without a view passes a null token here, and flags 0 asks for no
                    // special hide behaviour.
                    service.hideSoftInputFromWindow(view?.windowToken, 0)
                    button.requestFocus()
                    // Returning true consumes the action, so the editor does no default handling
                    // of its own.
                    true
                } else {
                    false
                }
            }
            else -> {
                val self = fragment as PasswordDialog
                return if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
                ) {
                    val context = self.requireContext()
                    val service = context.getSystemService("input_method") as InputMethodManager
                    val view = self.view
                    service.hideSoftInputFromWindow(view?.windowToken, 0)
                    button.requestFocus()
                    true
                } else {
                    false
                }
            }
        }
    }
}
