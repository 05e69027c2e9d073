package com.ixvoro.iptv.presentation.dialogs.alterex.exit

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R

/**
 * "Leave the player?" dialog of the video library players. [onConfirm] runs when the user
 * leaves, [onCancel] when the dialog is closed otherwise (the "stay" button or BACK). The
 * dialog closes itself in both cases.
 */
class AlterexExitConfirmDialogFragment : DialogFragment() {

    var onConfirm: () -> Unit = {}
    var onCancel: () -> Unit = {}

    private var confirmed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_alterex_exit_confirm, container, false)
        confirmed = false
        view.findViewById<Button>(R.id.alterexExitConfirmButton).setOnClickListener {
            confirmed = true
            dismiss()
            onConfirm()
        }
        val stay = view.findViewById<Button>(R.id.alterexExitCancelButton)
        stay.setOnClickListener { dismiss() }
        stay.requestFocus()
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) onCancel()
    }
}
