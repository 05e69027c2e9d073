package search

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
import logging.AppLogger

/**
 * The channel browser's search dialog. OK (or the keyboard's search action) hands the query to
 * the screen that opened it as the fragment result "tvChannelSearchDialog_Result", key
 * "tvChannelSearchQuery"; an empty query brings the full list back. Cancel closes it unchanged.
 */
class SearchDialogFragment : DialogFragment() {

    private lateinit var queryEditText: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.tv_dialog_search, container, false)
        queryEditText = view.findViewById(R.id.tvSearchQuery)
        queryEditText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                submit()
                true
            } else {
                false
            }
        }
        view.findViewById<Button>(R.id.tvSearchOk).setOnClickListener { submit() }
        view.findViewById<Button>(R.id.tvSearchCancel).setOnClickListener { dismiss() }
        queryEditText.requestFocus()
        return view
    }

    private fun submit() {
        // ENTER comes back on its release (as the editor's action): the first one closed the dialog.
        if (!isAdded) return
        val query = queryEditText.text.toString().trim()
        AppLogger.log("🔍 Search dialog: query '$query'")
        parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(QUERY_KEY to query))
        dismiss()
    }

    companion object {
        const val RESULT_KEY = "tvChannelSearchDialog_Result"
        const val QUERY_KEY = "tvChannelSearchQuery"
    }
}
