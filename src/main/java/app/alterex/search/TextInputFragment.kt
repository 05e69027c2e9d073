/*
 * The search button and the keyboard action both call submit, which trims the text, posts it as
 * the fragment result and closes the dialog. A listener registered for that result key on the same
 * fragment manager gets the query once per submission.
 */
package app.alterex.search

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R

/**
 * The search dialog of the video library screens. The text entered is handed back as the
 * fragment result "alterexSearchDialog_Result" (key "alterexSearchDialogSearchQuery") on the
 * fragment manager that shows the dialog.
 */
class TextInputFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_text_input, container, false)
        val input = view.findViewById<EditText>(R.id.textInputQuery)
        view.findViewById<Button>(R.id.textInputSearchButton).setOnClickListener { submit(input) }
        // Search and Done submit, as does a hardware Enter, but only on key-down, so one press is
        // not sent twice. Returning true consumes the event; other keys return false and get their
        // default handling.
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            ) {
                submit(input)
                true
            } else {
                false
            }
        }
        input.requestFocus()
        return view
    }

    private fun submit(input: EditText) {
        // Surrounding spaces are dropped. A blank field still submits, as an empty string.
        val query = input.text.toString().trim()
        parentFragmentManager.setFragmentResult(
            "alterexSearchDialog_Result",
            bundleOf("alterexSearchDialogSearchQuery" to query)
        )
        dismiss()
    }
}
