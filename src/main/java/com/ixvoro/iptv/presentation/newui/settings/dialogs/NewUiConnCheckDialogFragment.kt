/*
 * Runs a connection check in a dialog and displays its progress from ConnCheckViewModel. While the
 * view is at least STARTED, the session's state flow is collected through a StateCollector bound
 * to this fragment. render then turns each ProbeState into four labels via ConnCheckFormatter.
 * onActionClicked starts the checker when it is idle and cancels its job when it is running, and
 * cancelling the dialog cancels that job too. Views and the formatter exist only between
 * onViewCreated and onDestroyView, so render does nothing outside that window. In right-to-left
 * layouts, three views have their left and right focus neighbours swapped.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.netcheck.ConnCheckFormatter
import com.ixvoro.iptv.presentation.activities.StateCollector
import com.ixvoro.iptv.presentation.viewmodels.settings.ConnCheckViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import f6.ProbeState
import y8.BaseDialogFragment as BaseNewUiDialogFragment
import y8.ConnCheckButtonListener

@AndroidEntryPoint
class NewUiConnCheckDialogFragment : BaseNewUiDialogFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    private val viewModel: ConnCheckViewModel by viewModels()

    /**
     * Null outside the view's lifetime. render treats null here as "no views to update".
     */
    private var netChecker: ConnCheckFormatter? = null

    private var routeText: TextView? = null
    private var pingText: TextView? = null
    private var speedText: TextView? = null
    private var actionButton: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.new_ui_dialog_conn_check, container, false)

        // Для RTL-раскладки меняем местами соседей фокуса слева и справа
        var layoutDirection: Int
        var temp_buttonId: Int
        root.findViewById<View>(R.id.newuiDialog_ConnCheckRouteScroll).apply {
            // The view has just been inflated and may not have resolved its direction yet, so the
            // configuration's direction is the fallback.
            layoutDirection = if (isLayoutDirectionResolved) this.layoutDirection else resources.configuration.layoutDirection
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // Example: with left neighbour A and right neighbour B, after the swap pressing
                // left moves to B and pressing right moves to A, which matches the mirrored order
                // on screen.
                temp_buttonId = nextFocusLeftId
                nextFocusLeftId = nextFocusRightId
                nextFocusRightId = temp_buttonId
            }
        }
        root.findViewById<View>(R.id.newuiDialog_ConnCheckAction).apply {
            layoutDirection = if (isLayoutDirectionResolved) this.layoutDirection else resources.configuration.layoutDirection
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                temp_buttonId = nextFocusLeftId
                nextFocusLeftId = nextFocusRightId
                nextFocusRightId = temp_buttonId
            }
        }
        root.findViewById<View>(R.id.newuiDialog_Close).apply {
            layoutDirection = if (isLayoutDirectionResolved) this.layoutDirection else resources.configuration.layoutDirection
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                temp_buttonId = nextFocusLeftId
                nextFocusLeftId = nextFocusRightId
                nextFocusRightId = temp_buttonId
            }
        }

        return root
    }

    override fun getInitialFocusView(root: View): View {
        // Начальный фокус — на кнопку закрытия
        return root.findViewById(R.id.newuiDialog_Close)
    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so dropping these references keeps destroyed views
        // from being held. It also makes render return early.
        netChecker = null
        routeText = null
        pingText = null
        speedText = null
        actionButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The width is fixed to the xxl dialog dimension, and the height follows the content.
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.appwide_newui_dialog_xxl_width),
            WindowManager.LayoutParams.WRAP_CONTENT)


        routeText = view.findViewById(R.id.NewUiConnCheckDialog_routeText)
        pingText = view.findViewById(R.id.NewUiConnCheckDialog_pingText)
        speedText = view.findViewById(R.id.NewUiConnCheckDialog_speedText)

        // This is created after the text views are found, so once render gets past its null check
        // the views are already in place.
        netChecker = ConnCheckFormatter(requireContext())

        actionButton = view.findViewById<TextView>(R.id.newuiDialog_ConnCheckAction).apply {
            // The action button gets code 0 and the close button below gets code 1. Both listeners
            // receive this fragment.
            setOnClickListener(ConnCheckButtonListener(this@NewUiConnCheckDialogFragment, 0)) // функцию вызываем в слушателе кнопки
        }

        view.findViewById<TextView>(R.id.newuiDialog_Close).setOnClickListener(ConnCheckButtonListener(this@NewUiConnCheckDialogFragment, 1))

        // repeatOnLifecycle stops collecting when the view drops below STARTED and subscribes
        // again when it returns, so no state is delivered while the dialog is stopped. The scope
        // belongs to the view and ends with it.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.session.state.collect(StateCollector(12, this@NewUiConnCheckDialogFragment))
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // job is nullable, so if no check was ever started this does nothing.
        viewModel.connectionChecker.job?.cancel()
    }


    /** The action button: starts a check, or stops the one going on. */
    fun onActionClicked() {
        val runner = viewModel.connectionChecker
        // isRunning chooses the branch: when idle, a new run starts; when running, stopCheck
        // cancels the current job.
        if (runner.isRunning) stopCheck() else runner.start()
    }

    fun stopCheck() {
        viewModel.connectionChecker.job?.cancel()
    }

    /** Shows [state]: the stage, every target's verdict, the routes and the button's label. */
    fun render(state: ProbeState) {
        // When no formatter exists, this returns without touching any label, which is the case
        // before onViewCreated or after onDestroyView.
        val formatter = netChecker ?: return
        speedText?.text = formatter.title(state)
        pingText?.text = formatter.summary(state)
        routeText?.text = formatter.detail(state)
        actionButton?.text = formatter.actionLabel(state)
    }
}
