package y8

import android.view.View

/** The new UI's dialog: focus starts on [getInitialFocusView] when the dialog shows. */
open class BaseDialogFragment : dialogbase.BaseDialogFragment() {

    /** The view that takes focus first; null leaves the default focus. */
    open fun getInitialFocusView(root: View): View? = null

    override fun onStart() {
        super.onStart()
        view?.let { root -> getInitialFocusView(root)?.requestFocus() }
    }

    /** Closes the dialog unless its state is already saved or it is not shown. */
    fun dismissSafely() {
        if (isAdded && !parentFragmentManager.isStateSaved) dismiss()
    }
}
