/*
 * Shows the adult-content password dialog and reports back through two replaceable callbacks: the
 * result lambda and onDismissed, which fires on every dismissal. The result lambda is held in
 * onPasswordValidated, and onPasswordResult reads and writes that same field under a second name.
 * Cancel and OK are given DialogButtonListener with this fragment and codes 0 and 1. On phones,
 * the activity window is set to adjust nothing when the view is created and again on destroy. On
 * tablets, the dialog window resizes and shows the keyboard on every resume.
 */
package com.ixvoro.iptv.presentation.newui.settings.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.device.DeviceInfo
import logging.AppLogger
import y8.BaseDialogFragment
import y8.DialogButtonListener

class NewUiAdultPasswordDialogFragment : BaseDialogFragment() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    lateinit var passwordInput: EditText

    /**
     * Starts as a no-op, so invoking it before a caller assigns a handler has no effect. It is not
     * written to saved state.
     */
    var onPasswordValidated: (Boolean) -> Unit = { }
    var onDismissed: () -> Unit = { }

    /** The touch screens' name of [onPasswordValidated]. */
    var onPasswordResult: (Boolean) -> Unit
        get() = onPasswordValidated
        set(value) {
            onPasswordValidated = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system rebuilt this fragment. Both lambdas are then back to
        // their no-op defaults, so the dialog closes rather than waiting with nowhere to report.
        if (savedInstanceState != null) {
            AppLogger.warn("NewUiAdultPassword: восстановлен после пересоздания активити без слушателей — закрываем")
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.new_ui_dialog_adult_password, container, false)
    }

    override fun onDestroy() {
        val win = activity?.window // получаем окно Activity
        if (!DeviceInfo.isTablet() && win != null) {
            // возвращаем окну режим без подстройки под клавиатуру (для телефонов)
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val dialog = dialog
        if (DeviceInfo.isTablet() && dialog != null) {
            // переключаем окно в режим подстройки размера с показом клавиатуры (для планшета)
            val win = dialog.window ?: return
            // This changes the dialog's own window, not the activity's. Because it runs in
            // onResume, it is applied again each time the dialog returns to the foreground.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val win = activity?.window // получаем окно Activity
        if (!DeviceInfo.isTablet() && win != null) {
            // переключаем окно в режим без подстройки под клавиатуру (для телефонов)
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }

        // This is a lateinit field, so reading passwordInput before this line runs throws
        // UninitializedPropertyAccessException.
        passwordInput = view.findViewById(R.id.newuiDialog_Password)

        val cancelButton = view.findViewById<TextView>(R.id.NewUiAdultPasswordDialog_cancelButton)
        cancelButton.setOnClickListener(DialogButtonListener(this, 0))

        val okButton = view.findViewById<TextView>(R.id.NewUiAdultPasswordDialog_okButton)
        okButton.setOnClickListener(DialogButtonListener(this, 1))
    }

    override fun getInitialFocusView(root: View): View {
        return root.findViewById(R.id.newuiDialog_Password)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal, whether the dialog was closed by a
        // button, by cancelling, or by dismiss() in onCreate.
        onDismissed.invoke()
    }

}
