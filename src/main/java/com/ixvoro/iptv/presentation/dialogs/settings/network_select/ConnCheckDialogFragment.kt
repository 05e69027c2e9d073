/*
 * Shows a connection check's progress in a dialog and lets the user start or stop it. While the
 * view is at least STARTED, it collects the view model's session state. ConnCheckFormatter turns
 * each ProbeState into title, summary, detail and button text. The check's job lives in the view
 * model's runner, so cancelling the dialog or calling stopCheck cancels that shared job. Views and
 * the formatter are set in onViewCreated and cleared in onDestroyView.
 */
package com.ixvoro.iptv.presentation.dialogs.settings.network_select

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.netcheck.ConnCheckFormatter
import com.ixvoro.iptv.presentation.viewmodels.settings.ConnCheckViewModel
import dagger.hilt.android.AndroidEntryPoint
import dialogbase.BaseDialogFragment
import dialogbase.ConnCheckClickListener
import android.graphics.drawable.ColorDrawable
import f6.ProbeState
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ConnCheckDialogFragment : BaseDialogFragment() {
    /**
     * Created in onViewCreated and set to null in onDestroyView; render does nothing while it is
     * null.
     */
    var netChecker: ConnCheckFormatter? = null
    var titleText: TextView? = null
    var summaryText: TextView? = null
    var detailText: TextView? = null

    var actionButton: Button? = null

    /**
     * Kept as the Lazy delegate and read through value, so the fragment-scoped view model is
     * created on first access.
     */
    private val viewModelDelegate = viewModels<ConnCheckViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_diagnostics, null)
        val views = arrayOf<View>(
            view.findViewById(R.id.connCheckRouteScroll),
            view.findViewById(R.id.connCheckActionButton),
            view.findViewById(R.id.backButton)
        )
        for (focusView in views) {
            // Before attachment the view's direction may be unresolved, so the resource
            // configuration's direction is used instead.
            val layoutDirection = if (focusView.isLayoutDirectionResolved) {
                focusView.layoutDirection
            } else {
                focusView.resources.configuration.layoutDirection
            }
            // Mirror horizontal focus navigation for right-to-left layouts
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // For example, a view with left target A and right target B ends with left B and
                // right A.
                val nextFocusLeftId = focusView.nextFocusLeftId
                focusView.nextFocusLeftId = focusView.nextFocusRightId
                focusView.nextFocusRightId = nextFocusLeftId
            }
        }
        // Color 0 is fully transparent, so only the layout's own background is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return view
    }

    override fun onDestroyView() {
        // Dropping these references stops the fragment from holding a destroyed view hierarchy.
        netChecker = null

        titleText = null
        summaryText = null
        detailText = null

        actionButton = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleText = view.findViewById(R.id.text_title)
        summaryText = view.findViewById(R.id.text_summary)
        detailText = view.findViewById(R.id.text_detail)

        netChecker = ConnCheckFormatter(requireContext())

        actionButton = view.findViewById<Button>(R.id.connCheckActionButton).apply {
            setOnClickListener(ConnCheckClickListener(this@ConnCheckDialogFragment, 0))
        }

        view.findViewById<Button>(R.id.backButton).apply {
            setOnClickListener(ConnCheckClickListener(this@ConnCheckDialogFragment, 1))

            // The back button gets initial focus.
            requestFocus()
        }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            // Collection stops when the view falls below STARTED and restarts when it returns, so
            // render only runs while the view is visible.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModelDelegate.value.session.state.collect { render(it) }
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // The job is null-checked because no check may have been started.
        viewModelDelegate.value.runner.job?.cancel()
    }

    /** The action button: starts a check, or stops the one going on. */
    fun onActionClicked() {
        val runner = viewModelDelegate.value.runner
        // Checks the runner's current isRunning state, so the same button toggles between starting
        // and stopping.
        if (runner.isRunning) stopCheck() else runner.start()
    }

    fun stopCheck() {
        viewModelDelegate.value.runner.job?.cancel()
    }

    private fun render(state: ProbeState) {
        // Returns without changing any text if the formatter has already been cleared.
        val formatter = netChecker ?: return
        titleText?.text = formatter.title(state)
        summaryText?.text = formatter.summary(state)
        detailText?.text = formatter.detail(state)
        actionButton?.text = formatter.actionLabel(state)
    }
}
